/*
 * Settings page with three rows: rate the app in the market, email the developers, and share the
 * app's store link. setUpView binds the rows and their arrow icons and registers the fragment as
 * both click and touch listener on each row. onTouch swaps the row's arrow icon on press and
 * release and returns false, so the click still reaches onClick. onClick dispatches by view id to
 * launchAppDetail, sendEmil or shareAPP.
 */
package com.solvivex.wallpaper_project.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.solvivex.wallpaper_project.BaseFragment;
import com.solvivex.wallpaper_project.R;
import com.zhy.android.percent.support.PercentLinearLayout;

public class SettingFragment extends BaseFragment implements View.OnClickListener,View.OnTouchListener {
    private PercentLinearLayout goToScorePll;//去评分
    private PercentLinearLayout contactUsPll;//联系我们
    private PercentLinearLayout shareWithFriendsPll;//和朋友分享
    private ImageView goToScoreForwardIv;
    private ImageView contactUsForwardIv;
    private ImageView shareWithFriendsIv;
    private View view;
    private Context context;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.setting_fragment;
    }

    @Override
    protected void setUpData() {

    }

    @Override
    protected void setUpView() {
        // The context field is set here and later read by shareAPP, so sharing relies on setUpView
        // having run.
        context=getMContext();
        view=getContentView();
        goToScorePll=view.findViewById(R.id.go_to_score_pll);
        goToScoreForwardIv=view.findViewById(R.id.go_to_score_forward_iv);
        contactUsPll=view.findViewById(R.id.contact_us_pll);
        contactUsForwardIv=view.findViewById(R.id.contact_us_forward_iv);
        shareWithFriendsPll=view.findViewById(R.id.share_with_friends_pll);
        shareWithFriendsIv=view.findViewById(R.id.share_with_friends_iv);
        goToScorePll.setOnClickListener(this);
        goToScorePll.setOnTouchListener(this);

        contactUsPll.setOnClickListener(this);
        contactUsPll.setOnTouchListener(this);
        shareWithFriendsPll.setOnClickListener(this);
        shareWithFriendsPll.setOnTouchListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case matches one row id registered in setUpView; clicks from any other view do
        // nothing.
        switch (v.getId()){
            case R.id.go_to_score_pll:/*去评分*/
                // Opens the market page for this app's own package name.
                launchAppDetail(getMContext(), getMContext().getPackageName());
                Log.e("devlog","go_to_score_pll");
                break;
            case R.id.contact_us_pll:/*联系我们*/
                sendEmil();
                Log.e("devlog","contact_us_pll");
                break;
            case R.id.share_with_friends_pll:
                shareAPP();
                Log.e("devlog","share_with_friends_pll");
                break;
        }
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN and ACTION_UP change the icon; other actions such as ACTION_MOVE or
        // ACTION_CANCEL leave it as it is.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN: /*按下*/
                if(v.getId()==R.id.go_to_score_pll){
                    goToScoreForwardIv.setBackgroundResource(R.mipmap.forward_up_ic);
                }else if(v.getId()==R.id.contact_us_pll){
                    contactUsForwardIv.setBackgroundResource(R.mipmap.forward_up_ic);
                }else if(v.getId()==R.id.share_with_friends_pll){
                    shareWithFriendsIv.setBackgroundResource(R.mipmap.forward_up_ic);
                }
                break;
            case MotionEvent.ACTION_UP:/*抬起*/
                if(v.getId()==R.id.go_to_score_pll){
                    goToScoreForwardIv.setBackgroundResource(R.mipmap.forward_down_ic);
                }else if(v.getId()==R.id.contact_us_pll){
                    contactUsForwardIv.setBackgroundResource(R.mipmap.forward_down_ic);
                }else if(v.getId()==R.id.share_with_friends_pll){
                    shareWithFriendsIv.setBackgroundResource(R.mipmap.forward_down_ic);
                }
                break;
            default:
                break;
        }
        // Returning false leaves the touch unconsumed, so the row's normal handling runs and
        // onClick is still called.
        return false;
    }
    /**
     * 跳转到应用市场评分
     * @param context 上下文
     * @param appPkg 应用包名
     */
    public static void launchAppDetail(Context context, String appPkg) {
        try {
            // A null or empty package name returns silently, without starting anything or showing
            // a toast.
            if (TextUtils.isEmpty(appPkg))
                return;
            // If no installed app handles the market scheme, startActivity throws and the catch
            // shows a failure toast.
            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets the intent start from a context that may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "跳转失败", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * 发送邮件
     */
    public void sendEmil(){
        // The SENDTO URI comes from the mail_to string resource, and the address from the email
        // resource is put in CC.
        Uri uri = Uri.parse(getResources().getString(R.string.mail_to));
        String mail=getResources().getString(R.string.email);
        String[] myEmails = {mail};
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra(Intent.EXTRA_CC, myEmails);
        String subject = getResources().getString(R.string.your_subject);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // The body is preset to a single space and the subject comes from a string resource.
        intent.putExtra(Intent.EXTRA_TEXT, " ");
        // Wrapped in a chooser, so the user picks the mail app each time.
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.select_a_application)));
    }

    /**
     * 分享app
     */
    public void shareAPP(){
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        String storeUrl="https://play.google.com/store/apps/details?id=";
        // The shared text is the store details URL with this app's package name appended after
        // id=.
        String shareBody=storeUrl+context.getPackageName();
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.main_shareIt)));
    }
}
