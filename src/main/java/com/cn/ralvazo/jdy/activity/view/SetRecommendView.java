/*
 * Recommendation-update callbacks. Both outcomes carry the affected user id, and success adds the
 * new status.
 */
package com.cn.ralvazo.jdy.activity.view;

import com.veltatix.libbase.base.IBaseView;

public interface SetRecommendView extends IBaseView {
    void updateRecommendSuccess(String userId, boolean isStatus);

    void updateRecommendError(String userId, String errorReason);
}
