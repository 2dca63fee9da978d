/*
 * IntDef annotation restricting annotated ints to the three states 0, 1 and 2.
 */
package com.weldarix.xinsiji.common.constant;

import androidx.annotation.IntDef;

/**列表刷新状态码*/
@IntDef({LoadState.IDLE_STATE,LoadState.LOADING_STATE,
        LoadState.NOMORE_STATE})
public @interface LoadState {

   int IDLE_STATE = 0;
   int LOADING_STATE = 1;
   int NOMORE_STATE = 2;
}
