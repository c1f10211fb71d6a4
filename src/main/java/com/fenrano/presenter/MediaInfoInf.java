/*
 * MediaInfoPresenter passes null mediaInfo whenever isSuccess is false.
 */
package com.fenrano.presenter;

import com.fenrano.model.MediaInfo;

public interface MediaInfoInf {
    void getMediaInfo(boolean isSuccess, String msg, MediaInfo mediaInfo);
}
