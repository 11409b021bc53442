/*
 * Sets up a demo screen with a text view and two buttons. The first button opens
 * MainWebViewActivity. The second sends a request through DevRing's HTTP manager and writes the
 * returned movie titles, or the error message, into the text view. The request is tied to the
 * activity's lifecycle, so it does not outlive the screen.
 */
package com.rallevel.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalletia.devring.DevRing;
import com.jalletia.devring.base.activity.IBaseActivity;
import com.jalletia.devring.http.support.observer.CommonObserver;
import com.jalletia.devring.http.support.throwable.HttpThrowable;
import com.jalletia.devring.tools.RxLifecycleUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.rallevel.app.activity.MainWebViewActivity;
import com.rallevel.app.entity.Result;
import com.rallevel.app.mvp.ApiService;
import com.rallevel.app.tools.IntentUtils;

import io.reactivex.Observable;

public class MainActivity extends AppCompatActivity implements IBaseActivity {

    @BindView(R.id.showTv)
    TextView showTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding must come after setContentView because the views are looked up in the layout
        // that was just inflated.
        ButterKnife.bind(this);
    }

    @Override
    public boolean isUseEventBus() {// 是否使用 EventBus
        return false;
    }

    @Override
    public boolean isUseFragment() {// 是否使用 Fragment
        return false;
    }

    @OnClick({R.id.gobtn, R.id.gobtn2})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gobtn:
                IntentUtils.startActivity(this, MainWebViewActivity.class, false, null);
                break;
            case R.id.gobtn2:
                loadMovies();
                break;
        }
    }

    private void loadMovies() {
        // getPlayingMovies is called with 0 and 5. The observable does nothing until commonRequest
        // subscribes to it below.
        Observable<Result> observable = DevRing.httpManager().getService(ApiService.class).getPlayingMovies(0, 5);
        // The RxLifecycle transformer ends the subscription at DESTROY, so a late response cannot
        // call setText on a destroyed screen.
        DevRing.httpManager().commonRequest(observable, new CommonObserver<Result>() {
            @Override
            public void onResult(Result result) {
                // The result is built as a header, a blank line, then one title per line. For
                // example, two subjects give the header followed by "A\nB\n".
                StringBuilder sb = new StringBuilder();
                sb.append("豆瓣电影---正在上映：\n\n");
                for (Result.Res res : result.getSubjects()) {
                    sb.append(res.getTitle() + "\n");
                }
                showTv.setText(sb.toString());
            }

            @Override
            public void onError(HttpThrowable throwable) {
                // On failure, the text view shows the HttpThrowable's message in place of any
                // earlier text.
                showTv.setText(throwable.message);
            }
        }, RxLifecycleUtil.bindUntilEvent(this, ActivityEvent.DESTROY));
    }

}
