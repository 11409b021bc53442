/*
 * Extends the web view screen with a BadgePresenter. The presenter is created after the base views
 * exist, and it asks for the badge count only when a user id is stored.
 */
package com.rallevel.app.activity;

import android.text.TextUtils;

import com.rallevel.app.mvp.account.AccountHelper;
import com.rallevel.app.mvp.badge.model.BadgeModel;
import com.rallevel.app.mvp.badge.presenter.BadgePresenter;
import com.rallevel.app.mvp.badge.view.BadgeView;

public class BaseBadgeWebViewActivity extends BaseWebViewActivity implements BadgeView{
    private BadgePresenter badgePresenter;
    @Override
    protected void initViews(){
        super.initViews();
        badgePresenter = new BadgePresenter(this,this,new BadgeModel());
        // Without a stored user id, no badge request is made.
        if(!TextUtils.isEmpty(AccountHelper.getUserId())){
            badgePresenter.getBadgeCount();
        }
    }

    @Override
    public void onBadgeViewSucceed(String json) {
    }
}
