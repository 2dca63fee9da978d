package androidx.databinding;

/**
 * The app-level binder mapper the Android build generates and DataBindingUtil instantiates by
 * this name; it merges the app module's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.weldarix.xinsiji.DataBinderMapperImpl());
    }
}
