/*
 * Wraps a list of PtzPersist entries with a getter, a setter and a toString. The list is stored as
 * given, not copied, and is null until it is set.
 */
package com.weldarix.xinsiji.modules.device.livevideo.tools.preview.entity;

import java.util.List;

public class PtzPersistList {

    List<PtzPersist> persistList;

    public List<PtzPersist> getPersistList() {
        return persistList;
    }

    public void setPersistList(List<PtzPersist> persistList) {
        this.persistList = persistList;
    }

    @Override
    public String toString() {
        return "PtzPersistList{" +
                "persistList=" + persistList +
                '}';
    }
}
