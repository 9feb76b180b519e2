/*
 * Assembles a c object for a landscape or a portrait screen by running a long c.b builder chain
 * and returning what M1 yields. The chain is given drawables, colors, text, the two agreement
 * links, a toast and two inflated RelativeLayout views. Each public method first picks a banner
 * drawable name from DodCoreConfig.status into the static banner field. It then inflates a tips
 * layout and a content layout, sizes both with RelativeLayout params, and passes them to K1.
 * Constants.Hidden_Close_Btn chooses between two near-identical chains, and the flagged one
 * returns early without the F2, B2 and H2 calls the other chain makes.
 * DodCache.setApplicationContext and the DodCoreConfig status and URL fields are read at call
 * time, so they must be set before either method runs.
 */
package com.galrodex.dodsdk.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.chuanglan.shanyan_sdk.listener.i;
import com.chuanglan.shanyan_sdk.tool.c;
import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.view.activity.DodAccountActivity;

/**
 * Holds no state apart from the static banner and toast fields, which calls overwrite. Both
 * methods reassign banner, but only the landscape method creates a new toast, so the values left
 * there come from the most recent call that set them.
 */
public class ConfigUtils {
    /**
     * This holds a drawable resource name chosen from DodCoreConfig.status. Each method passes it
     * to S1, so status must be set before that call.
     */
    private static String banner = "";
    /**
     * Created and passed to W2 only by getCJSLandscapeUiConfig. The portrait method neither makes
     * nor uses it, so a toast from an earlier landscape call stays referenced here.
     */
    private static Toast toast;

    /**
     * Context.getDrawable(int), used throughout the chain, exists only from API 21. This
     * annotation silences the lint check for that, but it does not prevent a call on an older
     * device.
     */
    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    public static c getCJSLandscapeUiConfig(Context context) {
        // When the flag is set, this branch builds and returns its own chain, so nothing after it
        // runs. When it is clear, control falls through to the second chain, which repeats these
        // steps, adds F2, B2 and H2, and drops the G2 call.
        if (Constants.Hidden_Close_Btn) {
            // true selects the land_bg name and false the land_white_bg name. The name is only
            // turned into a resource id later, through ResourceUtils.getDrawableId inside the S1
            // call.
            if (DodCoreConfig.status) {
                // 深色
                banner  = "sdk_banner_land_bg";
            } else {
                banner = "sdk_banner_land_white_bg";
            }
            // Built on the application context rather than the passed context and set to
            // Toast.LENGTH_LONG. Its text asks the user to tick the agreement first.
            toast = Toast.makeText(context.getApplicationContext(), "请先勾选协议", Toast.LENGTH_LONG);
            // Anchored to the bottom edge and moved 70 pixels on x and 100 pixels on y, following
            // Toast.setGravity(gravity, xOffset, yOffset).
            toast.setGravity(Gravity.BOTTOM, 70, 100);
            //xml布局的底部tips示例类-----最上面同级
            LayoutInflater tipsLayout = LayoutInflater.from(context);
            // Inflated with a null root, so the view has no layout params until setLayoutParams
            // below. The layout id is looked up against DodCache's stored activity, not the passed
            // context, so DodCache.setApplicationContext must have run or getApplicationActivity
            // hands back null.
            RelativeLayout tipsView = (RelativeLayout) tipsLayout
                    .inflate(ResourceUtils.getLayoutId(DodCache.getInstance().getApplicationActivity(), "dod_sy_tips_land_layout"), null);
            // The 130dp width given here is overwritten a few lines down by the screen-width
            // computation, so only the WRAP_CONTENT height survives from this constructor.
            RelativeLayout.LayoutParams tipsViewParams = new RelativeLayout.LayoutParams(AbScreenUtils.dp2px(context, 130),
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels in left, top, right, bottom order. The 235dp left and 80dp
            // bottom margins are converted, while the right margin of 20 and the top of 0 are raw
            // pixels.
            tipsViewParams.setMargins(AbScreenUtils.dp2px(context, 235), 0, 20, AbScreenUtils.dp2px(context, 80));
            // Width is the screen width minus 50dp. For example, if getScreenWidth returns 2340
            // and dp2px(context, 50) returns 150, the view is 2190 pixels wide.
            tipsViewParams.width = (AbScreenUtils.getScreenWidth(context, false) - AbScreenUtils.dp2px(context, 50));
            // Only the bottom rule is added, so horizontal placement comes from the 235dp left
            // margin. The portrait method centres its tips view instead.
            tipsViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            tipsView.setLayoutParams(tipsViewParams);


            //xml布局布局一键登录示例类-----最上面同级
            LayoutInflater oneKeyLoginandOtherLogin = LayoutInflater.from(context);
            // The same content layout name is inflated by both orientations, again with a null
            // root and the activity-based id lookup.
            RelativeLayout oneKeyLoginAndOtherLoginView = (RelativeLayout) oneKeyLoginandOtherLogin
                    .inflate(ResourceUtils.getLayoutId(DodCache.getInstance().getApplicationActivity(), "dod_sy_content_layout"), null);
            RelativeLayout.LayoutParams oneKeyLoginAndOtherLoginViewParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // A 130dp top margin pushes the view down from the top edge; the portrait method uses
            // 120dp.
            oneKeyLoginAndOtherLoginViewParams.setMargins(20, AbScreenUtils.dp2px(context, 130),
                    20, 0);
            // Uses the same screen-width-minus-50dp rule as the tips view and replaces the
            // WRAP_CONTENT width passed to the constructor.
            oneKeyLoginAndOtherLoginViewParams.width = (AbScreenUtils.getScreenWidth(context, false) - AbScreenUtils.dp2px(context, 50));
            // The two rules together centre the view horizontally and pin it to the parent's top
            // edge, after which the 130dp margin offsets it downward.
            oneKeyLoginAndOtherLoginViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            oneKeyLoginAndOtherLoginViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            oneKeyLoginAndOtherLoginView.setLayoutParams(oneKeyLoginAndOtherLoginViewParams);

            // The chain reads banner only after it was set above, takes the toast through W2 and
            // the two views through K1. x2 receives half the screen width minus 70; for example,
            // 2340 from getScreenWidth(context, true) gives 1170 - 70 = 1100.
            return new c.b().N1("shanyan_demo_fade_in_anim", "shanyan_dmeo_fade_out_anim")
                    .A2(Color.parseColor("#ffffff"))
                    .I2("")
                    .S1(ContextCompat.getDrawable(context, ResourceUtils.getDrawableId(context, banner)))
                    .d2(0.0f)
                    .g2(true)
                    .S3(true)
                    .W3(true)
                    .e2(true, 450, 350, 0, 0, false)
                    .G2(true)
                    .z2(100)
                    .t2(60)
                    .y2(5)
                    .x2(AbScreenUtils.getScreenWidth(context, true)/2 - 70)
                    .u2(true)
                    .S2(Color.parseColor("#000000"))
                    .N2(175)
                    .T2(25)
                    .M2(50)
                    .o2("本机号码一键登录")
                    .q2(-1)
                    .k2(context.getDrawable(ResourceUtils.getDrawableId(context, "dod_sdk_btn_blue_bg")))
                    .r2(15)
                    .j2(45)
                    .l2(80)
                    .m2(45)
                    .s2(170)
                    .U3(context.getDrawable(ResourceUtils.getDrawableId(context, "sdk_bk_xuanzhe")))
                    .c2(context.getDrawable(ResourceUtils.getDrawableId(context, "sdk_btn_xz")))
                    .P1("用户协议", DodCoreConfig.XieyiUrl)//隐私栏条款1，显示的名称和相应的url
                    .R1("隐私协议", DodCoreConfig.YinSiUrl)
                    .O1(Color.parseColor("#666666"), Color.parseColor("#60C4FC"))
                    .v3("同意", "和", "、", "、", "并授权获得本机号码")
                    .n3(10)
                    .s3(false)
                    .X3(10,1)
                    .W2(toast)
                    .y3(10)
                    .p3(26)
                    .L3(130)
                    .K3(true)
                    .I3(Color.parseColor("#ffffff"))
                    .E3(90)
                    .K1(oneKeyLoginAndOtherLoginView, false, false, null)
                    .K1(tipsView, true, false, new i() {
                        // The i listener handed to K1 along with the tips view. Its onClick
                        // ignores the view and opens DodAccountActivity.
                        @Override
                        public void onClick(Context context, View view) {
                            Intent intent = new Intent(context, DodAccountActivity.class);
                            // DodAccountActivity receives the string OtherLogin under the key
                            // extra.
                            intent.putExtra("extra", "OtherLogin");
                            // Needed because the context handed to onClick may not be an Activity,
                            // and Android refuses startActivity from a non-Activity context unless
                            // this flag is set.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    })
                    .M1();
        }
        // Reached only when Constants.Hidden_Close_Btn is false. The banner choice and layout
        // setup below match the flagged branch step for step.
        if (DodCoreConfig.status) {
            // 深色
            banner  = "sdk_banner_land_bg";
        } else {
            banner = "sdk_banner_land_white_bg";
        }
        // A fresh toast replaces the one stored by any earlier call.
        toast = Toast.makeText(context.getApplicationContext(), "请先勾选协议", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM, 70, 100);
        //xml布局的底部tips示例类-----最上面同级
        LayoutInflater tipsLayout = LayoutInflater.from(context);
        RelativeLayout tipsView = (RelativeLayout) tipsLayout
                .inflate(ResourceUtils.getLayoutId(DodCache.getInstance().getApplicationActivity(), "dod_sy_tips_land_layout"), null);
        RelativeLayout.LayoutParams tipsViewParams = new RelativeLayout.LayoutParams(AbScreenUtils.dp2px(context, 130),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        tipsViewParams.setMargins(AbScreenUtils.dp2px(context, 235), 0, 20, AbScreenUtils.dp2px(context, 80));
        tipsViewParams.width = (AbScreenUtils.getScreenWidth(context, false) - AbScreenUtils.dp2px(context, 50));
        tipsViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tipsView.setLayoutParams(tipsViewParams);
        //xml布局布局一键登录示例类-----最上面同级
        LayoutInflater oneKeyLoginandOtherLogin = LayoutInflater.from(context);
        RelativeLayout oneKeyLoginAndOtherLoginView = (RelativeLayout) oneKeyLoginandOtherLogin
                .inflate(ResourceUtils.getLayoutId(DodCache.getInstance().getApplicationActivity(), "dod_sy_content_layout"), null);
        RelativeLayout.LayoutParams oneKeyLoginAndOtherLoginViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        oneKeyLoginAndOtherLoginViewParams.setMargins(20, AbScreenUtils.dp2px(context, 130),
                20, 0);
        oneKeyLoginAndOtherLoginViewParams.width = (AbScreenUtils.getScreenWidth(context, false) - AbScreenUtils.dp2px(context, 50));
        oneKeyLoginAndOtherLoginViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        oneKeyLoginAndOtherLoginViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        oneKeyLoginAndOtherLoginView.setLayoutParams(oneKeyLoginAndOtherLoginViewParams);
        // Differs from the flagged chain only by F2(35), B2(35), an H2 call with the sy_back
        // drawable, and no G2 call. Every other call, including both K1 views and the listener,
        // gets the same values.
        return new c.b().N1("shanyan_demo_fade_in_anim", "shanyan_dmeo_fade_out_anim")
                .A2(Color.parseColor("#ffffff"))
                .I2("")
                .F2(35)
                .B2(35)
                .S1(ContextCompat.getDrawable(context, ResourceUtils.getDrawableId(context, banner)))
                .d2(0.0f)
                .H2(context.getDrawable(ResourceUtils.getDrawableId(context, "sy_back")))
                .g2(true)
                .S3(true)
                .W3(true)
                .e2(true, 450, 350, 0, 0, false)
                .z2(100)
                .t2(60)
                .y2(5)
                .x2(AbScreenUtils.getScreenWidth(context, true)/2 - 70)
                .u2(true)
                .S2(Color.parseColor("#000000"))
                .N2(175)
                .T2(25)
                .M2(50)
                .o2("本机号码一键登录")
                .q2(-1)
                .k2(context.getDrawable(ResourceUtils.getDrawableId(context, "dod_sdk_btn_blue_bg")))
                .r2(15)
                .j2(45)
                .l2(80)
                .m2(45)
                .s2(170)
                .U3(context.getDrawable(ResourceUtils.getDrawableId(context, "sdk_bk_xuanzhe")))
                .c2(context.getDrawable(ResourceUtils.getDrawableId(context, "sdk_btn_xz")))
                .P1("用户协议", DodCoreConfig.XieyiUrl)//隐私栏条款1，显示的名称和相应的url
                .R1("隐私协议", DodCoreConfig.YinSiUrl)
                .O1(Color.parseColor("#666666"), Color.parseColor("#60C4FC"))
                .v3("同意", "和", "、", "、", "并授权获得本机号码")
                .n3(10)
                .s3(false)
                 .X3(10,1)
                .W2(toast)
                .y3(10)
                .p3(26)
                .L3(130)
                .K3(true)
                .I3(Color.parseColor("#ffffff"))
                .E3(90)
                .K1(oneKeyLoginAndOtherLoginView, false, false, null)
                .K1(tipsView, true, false, new i() {
                    @Override
                    public void onClick(Context context, View view) {
                        // Same handler as in the flagged branch: it starts DodAccountActivity with
                        // the OtherLogin extra in a new task.
                        Intent intent = new Intent(context, DodAccountActivity.class);
                        intent.putExtra("extra", "OtherLogin");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                })
                .M1();

    }

    /**
     * Portrait counterpart, built the same way. Compared with the landscape method, both of its
     * chains add O2(105), compute s2 from the screen width, and pass other numbers to e2, N2, l2
     * and n3. They make no W2, m2, L3 or E3 call, so the static toast is neither created nor used
     * here.
     */
    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    public static c getCJSConfig(Context context) {
        // Written with android.util.Log directly rather than DodSdkLogger, so it appears even when
        // the SDK debug flag is off. It prints the current Hidden_Close_Btn value.
        Log.d(DodSdkLogger.Tag, "getCJSLandscapeUiConfig: 竖屏"+Constants.Hidden_Close_Btn);
            if (Constants.Hidden_Close_Btn) {
                // Portrait banner names are sdk_img_banner when status is true and
                // sdk_img_banner_white when it is false.
                if (DodCoreConfig.status) {
                    // 深色
                    banner  = "sdk_img_banner";
                } else {
                    banner = "sdk_img_banner_white";
                }
                //xml布局的底部tips示例类-----最上面同级
                LayoutInflater tipsLayout = LayoutInflater.from(context);
                // Portrait uses its own tips layout, dod_sy_tips_layout. Its WRAP_CONTENT width is
                // replaced by the computed width below.
                RelativeLayout tipsView = (RelativeLayout) tipsLayout
                        .inflate(ResourceUtils.getLayoutId(DodCache.getInstance().getApplicationActivity(), "dod_sy_tips_layout"), null);
                RelativeLayout.LayoutParams tipsViewParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // 20-pixel side margins and an 80dp bottom margin; combined with the centre and
                // bottom rules, this places the tips view centred near the bottom edge.
                tipsViewParams.setMargins(20, 0, 20, AbScreenUtils.dp2px(context, 80));
                tipsViewParams.width = (AbScreenUtils.getScreenWidth(context, false) - AbScreenUtils.dp2px(context, 50));
                tipsViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                tipsViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                tipsView.setLayoutParams(tipsViewParams);
                //xml布局布局一键登录示例类-----最上面同级
                LayoutInflater oneKeyLoginandOtherLogin = LayoutInflater.from(context);
                RelativeLayout oneKeyLoginAndOtherLoginView = (RelativeLayout) oneKeyLoginandOtherLogin
                        .inflate(ResourceUtils.getLayoutId(DodCache.getInstance().getApplicationActivity(), "dod_sy_content_layout"), null);
                RelativeLayout.LayoutParams oneKeyLoginAndOtherLoginViewParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The top margin here is 120dp, 10dp less than the landscape content view.
                oneKeyLoginAndOtherLoginViewParams.setMargins(20, AbScreenUtils.dp2px(context, 120),
                        20, 0);
                oneKeyLoginAndOtherLoginViewParams.width = (AbScreenUtils.getScreenWidth(context, false) - AbScreenUtils.dp2px(context, 50));
                oneKeyLoginAndOtherLoginViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                oneKeyLoginAndOtherLoginViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                oneKeyLoginAndOtherLoginView.setLayoutParams(oneKeyLoginAndOtherLoginViewParams);
                // s2 gets the screen width minus 130, for example 1080 gives 950, instead of the
                // fixed 170 used in landscape.
                return new c.b().N1("shanyan_demo_fade_in_anim", "shanyan_dmeo_fade_out_anim")
                        .A2(Color.parseColor("#ffffff"))
                        .I2("")
                        .G2(true)
                        .S1(ContextCompat.getDrawable(context, ResourceUtils.getDrawableId(context, banner)))
                        .d2(0.0f)
                        .g2(true)
                        .S3(true)
                        .W3(true)
                        .e2(true, 350, 400, 0, 0, false)
                        .z2(100)
                        .t2(60)
                        .y2(5)
                        .x2(AbScreenUtils.getScreenWidth(context, true)/2 - 70)
                        .u2(true)
                        .S2(Color.parseColor("#000000"))
                        .N2(230)
                        .T2(25)
                        .M2(50)
                        .O2(105)
                        .o2("本机号码一键登录")
                        .q2(-1)
                        .k2(context.getDrawable(ResourceUtils.getDrawableId(context, "dod_sdk_btn_blue_bg")))
                        .r2(15)
                        .j2(45)
                        .l2(138)
                        .s2(AbScreenUtils.getScreenWidth(context, true)-130)
                        .U3(context.getDrawable(ResourceUtils.getDrawableId(context, "sdk_bk_xuanzhe")))
                        .c2(context.getDrawable(ResourceUtils.getDrawableId(context, "sdk_btn_xz")))
                        .P1("用户协议", DodCoreConfig.XieyiUrl)//隐私栏条款1，显示的名称和相应的url
                        .R1("隐私协议", DodCoreConfig.YinSiUrl)
                        .O1(Color.parseColor("#666666"), Color.parseColor("#60C4FC"))
                        .v3("同意", "和", "、", "、", "并授权获得本机号码")
                        .n3(25)
                        .s3(false)
                        .X3(10,1)
                        .y3(10)
                        .p3(26)
                        .K3(true)
                        .I3(Color.parseColor("#ffffff"))
                        .K1(oneKeyLoginAndOtherLoginView, false, false, null)
                        .K1(tipsView, true, false, new i() {
                            @Override
                            public void onClick(Context context, View view) {
                                Intent intent = new Intent(context, DodAccountActivity.class);
                                intent.putExtra("extra", "OtherLogin");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        })
                        .M1();
            }
            // Reached only when the flag is clear, and logged unconditionally like the entry log.
            Log.d(DodSdkLogger.Tag, "getCJSLandscapeUiConfig: 竖屏");
        if (DodCoreConfig.status) {
            // 深色
            banner  = "sdk_img_banner";
        } else {
            banner = "sdk_img_banner_white";
        }
        //xml布局的底部tips示例类-----最上面同级
        LayoutInflater tipsLayout = LayoutInflater.from(context);
        RelativeLayout tipsView = (RelativeLayout) tipsLayout
                .inflate(ResourceUtils.getLayoutId(DodCache.getInstance().getApplicationActivity(), "dod_sy_tips_layout"), null);
        RelativeLayout.LayoutParams tipsViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tipsViewParams.setMargins(20, 0, 20, AbScreenUtils.dp2px(context, 80));
        tipsViewParams.width = (AbScreenUtils.getScreenWidth(context, false) - AbScreenUtils.dp2px(context, 50));
        tipsViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tipsViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tipsView.setLayoutParams(tipsViewParams);
        //xml布局布局一键登录示例类-----最上面同级
        LayoutInflater oneKeyLoginandOtherLogin = LayoutInflater.from(context);
        RelativeLayout oneKeyLoginAndOtherLoginView = (RelativeLayout) oneKeyLoginandOtherLogin
                .inflate(ResourceUtils.getLayoutId(DodCache.getInstance().getApplicationActivity(), "dod_sy_content_layout"), null);
        RelativeLayout.LayoutParams oneKeyLoginAndOtherLoginViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        oneKeyLoginAndOtherLoginViewParams.setMargins(20, AbScreenUtils.dp2px(context, 120),
                20, 0);
        oneKeyLoginAndOtherLoginViewParams.width = (AbScreenUtils.getScreenWidth(context, false) - AbScreenUtils.dp2px(context, 50));
        oneKeyLoginAndOtherLoginViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        oneKeyLoginAndOtherLoginViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        oneKeyLoginAndOtherLoginView.setLayoutParams(oneKeyLoginAndOtherLoginViewParams);
        // Relates to the flagged portrait chain as in the landscape method: F2(35), B2(35) and H2
        // are added and G2 is dropped. Here the H2 drawable is fetched through
        // ContextCompat.getDrawable.
        return new c.b().N1("shanyan_demo_fade_in_anim", "shanyan_dmeo_fade_out_anim")
                .A2(Color.parseColor("#ffffff"))
                .I2("")
                .F2(35)
                .B2(35)
                .S1(ContextCompat.getDrawable(context, ResourceUtils.getDrawableId(context, banner)))
                .d2(0.0f)
                .H2(ContextCompat.getDrawable(context, ResourceUtils.getDrawableId(context, "sy_back")))//返回键
                .g2(true)
                .S3(true)
                .W3(true)
                .e2(true, 350, 400, 0, 0, false)
                .z2(100)
                .t2(60)
                .y2(5)
                .x2(AbScreenUtils.getScreenWidth(context, true)/2 - 70)
                .u2(true)
                .S2(Color.parseColor("#000000"))
                .N2(230)
                .T2(25)
                .M2(50)
                .O2(105)
                .o2("本机号码一键登录")
                .q2(-1)
                .k2(context.getDrawable(ResourceUtils.getDrawableId(context, "dod_sdk_btn_blue_bg")))
                .r2(15)
                .j2(45)
                .l2(138)
                .s2(AbScreenUtils.getScreenWidth(context, true)-130)
                .U3(context.getDrawable(ResourceUtils.getDrawableId(context, "sdk_bk_xuanzhe")))
                .c2(context.getDrawable(ResourceUtils.getDrawableId(context, "sdk_btn_xz")))
                .P1("用户协议", DodCoreConfig.XieyiUrl)//隐私栏条款1，显示的名称和相应的url
                .R1("隐私协议", DodCoreConfig.YinSiUrl)
                .O1(Color.parseColor("#666666"), Color.parseColor("#60C4FC"))
                .v3("同意", "和", "、", "、", "并授权获得本机号码")
                .n3(25)
                .s3(false)
                .X3(10,1)
                .y3(10)
                .p3(26)
                .K3(true)
                .I3(Color.parseColor("#ffffff"))
                .K1(oneKeyLoginAndOtherLoginView, false, false, null)
                .K1(tipsView, true, false, new i() {
                    @Override
                    public void onClick(Context context, View view) {
                    // Same handler as the other three listeners: OtherLogin extra plus
                    // FLAG_ACTIVITY_NEW_TASK before startActivity.
                    Intent intent = new Intent(context, DodAccountActivity.class);
                    intent.putExtra("extra", "OtherLogin");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    }
                })
                .M1();
        }
}
