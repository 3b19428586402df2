/*
 * Hosts the main screen: a one-row strip of four tab labels whose clicks swap the fragment in the
 * content area, plus an avatar, a message button and an SOS entry. loadView, initView and Process
 * override MyBaseActivity hooks. Process wires the listeners, selects tab 0, sets push aliases,
 * loads the avatar and connects chat. Push messages arrive as a broadcast to MessageReceiver,
 * which saves SOS data in sp and rebuilds the tab held in poss. On each start while logged in, it
 * checks the floating window permission by manufacturer and API level and starts FloatViewService
 * once that permission is allowed; onDestroy and a double back press stop the service.
 */
package com.valtaren.littledoctorb;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.telbelio.library.ToastUtils;
import com.valtaren.littledoctorb.activity.MessageActivity;
import com.valtaren.littledoctorb.activity.PersonalActivity;
import com.valtaren.littledoctorb.activity.SOSActivity;
import com.valtaren.littledoctorb.adapter.RecycleviewAdapter;
import com.valtaren.littledoctorb.base.MyBaseActivity;
import com.valtaren.littledoctorb.fragment.FinanceFragment;
import com.valtaren.littledoctorb.fragment.OrderFragment;
import com.valtaren.littledoctorb.fragment.PrediagnosisFragment;
import com.valtaren.littledoctorb.manager.ActivityManager;
import com.valtaren.littledoctorb.manager.JPushManager;
import com.valtaren.littledoctorb.service.FloatViewService;
import com.valtaren.littledoctorb.utils.Loading;
import com.valtaren.littledoctorb.view.CircleImageView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.lang.reflect.Method;

public class MainActivity extends MyBaseActivity implements View.OnClickListener {
    /**
     * Tab labels in strip order; each label's index is the index setTabSelection switches on, from
     * 0 to 3.
     */
    private String values[] = {"接诊地图", "我的预诊", "服务记录", "财务结算"};
    private double lat,lng;
    private String address;
    private RecyclerView hor_sco;
    private StaggeredGridLayoutManager layoutManager;
    private RecycleviewAdapter adapter;
    private FragmentTransaction transaction;
    private OrderFragment orderFragment;
    private FinanceFragment financeFragment;
    private PrediagnosisFragment prediagnosisFragment;
    private LatLng zb;
    private Marker marker;
    /**
     * Index of the tab now shown, kept so a pushed message can rebuild that same tab.
     */
    private int poss= 0;
    private CircleImageView iv_per;
    private Loading loading;
    private  ImageView main_message;
    private FragmentManager fragmentManager;
    private TextView wwc_dingdan;
    private RelativeLayout sos_jinkou;
    public static boolean isForeground = true;
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    public static final String KEY_TYPE = "type";
    public static final String KEY_ORDERID = "orderid";
    private boolean login;
    //for receive customer msg from jpush server
    private MessageReceiver mMessageReceiver;
    /**
     * Action the receiver filters on; a sender must also hold the JPUSH_MESSAGE permission for its
     * broadcast to be delivered here.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.valtaren.littledoctorb.MESSAGE_RECEIVED_ACTION";
    /**
     * Static so setJPushData can reach it; it is null until Process runs, and calling setJPushData
     * before that throws NullPointerException.
     */
    private static JPushManager jPushManager;
    @Override
    protected void loadView() {
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_main);
        fragmentManager = getSupportFragmentManager();
        // 重建时恢复的fragment不在字段里，先移除，由setTabSelection重新添加
        FragmentTransaction restored = fragmentManager.beginTransaction();
        for (Fragment fragment : fragmentManager.getFragments()) {
            restored.remove(fragment);
        }
        restored.commit();
    }

    @Override
    protected void initView() {
        hor_sco = (RecyclerView) findViewById(R.id.hor_sco);
        iv_per = (CircleImageView) findViewById(R.id.iv_per);
        main_message= (ImageView) findViewById(R.id.main_message);
        wwc_dingdan= (TextView) findViewById(R.id.wwc_dingdan);
        sos_jinkou=(RelativeLayout) findViewById(R.id.sos_jinkou);
    }
    /**
     * Request code that onActivityResult matches to tell the overlay settings result apart from
     * other launches.
     */
    public static  int OVERLAY_PERMISSION_REQ_CODE = 1234;
    /**
     * Whether the overlay permission screen was opened already by this activity.
     */
    private boolean overlayAsked;
    @Override
    protected void Process() {
        // Registered first thing; onDestroy unregisters it, so Process must have run before the
        // activity is destroyed.
        registerMessageReceiver();
        iv_per.setOnClickListener(this);
        wwc_dingdan.setOnClickListener(this);
        main_message.setOnClickListener(this);
        sos_jinkou.setOnClickListener(this);
        hor_sco.setHasFixedSize(true);
        // One span laid out horizontally, so the four labels form a single scrollable row.
        layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        hor_sco.setLayoutManager(layoutManager);
        adapter = new RecycleviewAdapter(MainActivity.this, values);
        hor_sco.setAdapter(adapter);
        // Highlights the first label and shows its fragment, matching poss's starting value of 0.
        adapter.selectData(0);
        setTabSelection(0);
        jPushManager = JPushManager.newInstence(MainActivity.this);
        jPushManager.initJPush();
        String mobile = sp.getString("mobile","");
        // The stored mobile number serves as both alias and tag.
        jPushManager.setAliasAndTags(mobile,mobile);
        loading = new Loading(MainActivity.this, null);
        adapter.setOnItemClickLitener(new RecycleviewAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Remembered before switching, so later push refreshes rebuild the tab the user
                // picked.
                poss = position;
                setTabSelection(position);
            }
        });
        // Same avatar rule as onResume: a stored icon value is loaded through bitmapUtils,
        // otherwise the default picture is set.
        String icon = sp.getString("icon","");
        if (!TextUtils.isEmpty(icon)){
            bitmapUtils.display(iv_per,icon);
        }else {
            iv_per.setImageDrawable(getResources().getDrawable(R.mipmap.user_logoin));
        }
        String rongToken = sp.getString("rongToken","");
        if (!TextUtils.isEmpty(rongToken)){
            // Connects only when a token was saved; the callbacks ignore success, errors and an
            // incorrect token alike.
            RongIM.connect( rongToken, new RongIMClient.ConnectCallback(){
                @Override
                public void onTokenIncorrect() {

                }
                @Override
                public void onSuccess(String s) {

                }
                @Override
                public void onError(RongIMClient.ErrorCode errorCode){

                }
            });
        }
    }

    public static void setJPushData() {
          // Replaces alias and tags with fixed values on the instance that Process stored.
          jPushManager.setAliasAndTags("doctorb","doctorb");
        }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerMessageReceiver in Process.
        unregisterReceiver(mMessageReceiver);
        // The floating window service stops when this activity is destroyed, as well as on the
        // double back press exit.
        Intent service = new Intent(this, FloatViewService.class);
        stopService(service);
    }

    private void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Priority only affects ordered broadcasts, where it makes this receiver run early.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);//设置广播接收handle
        registerReceiver(mMessageReceiver, filter, Manifest.permission.JPUSH_MESSAGE, null);//注册广播接收器
    }
    //接单后跳转列表刷新
    public void setJieDan(){
          // Adapter highlight, content fragment and poss are all set to tab 1 together so they
          // stay in step.
          poss= 1;
          adapter.selectData(1);
          setTabSelection(1);
    }
    /**
     * Every call adds a fresh fragment and removes the ones held in the fields; an index
     * outside 0 to 3 adds nothing and just removes them.
     */
    private void setTabSelection(int index) {
                 // Carries the status argument for the two tabs that share PrediagnosisFragment: 1
                 // for tab 1 and 3 for tab 2.
                 Bundle bundle =new Bundle();
                transaction = fragmentManager.beginTransaction();
                // Removal and add go into one transaction, so the old and new fragments swap in a
                // single commit.
                removeFragments(transaction);
                // 每次切换都新建并添加对应的fragment
                switch (index) {
                    case 0:
                        orderFragment = new OrderFragment();
                        transaction.add(R.id.content, orderFragment);
                        break;
                    case 1:
                        prediagnosisFragment = new PrediagnosisFragment();
                        bundle.putInt("status",1);
                        prediagnosisFragment.setArguments(bundle);
                        transaction.add(R.id.content, prediagnosisFragment);
                        break;
                    case 2:
                        prediagnosisFragment = new PrediagnosisFragment();
                        bundle.putInt("status",3);
                        prediagnosisFragment.setArguments(bundle);
                        transaction.add(R.id.content, prediagnosisFragment);
                        break;
                    case 3:
                        financeFragment = new FinanceFragment();
                        transaction.add(R.id.content, financeFragment);
                        break;
                }
                // commitAllowingStateLoss lets this run from the broadcast receiver, or after
                // onSaveInstanceState, without throwing IllegalStateException.
                transaction.commitAllowingStateLoss();
            }

    private void removeFragments(FragmentTransaction transaction) {
        // Only the latest instance of each fragment kind is held, so one null check per field
        // covers all four tabs.
        if (orderFragment != null) {
            transaction.remove(orderFragment);
        }
        if (prediagnosisFragment != null) {
            transaction.remove(prediagnosisFragment);
        }
        if (financeFragment != null) {
            transaction.remove(financeFragment);
        }
    }

    @Override
    protected void setAllClick() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the flag MessageReceiver stores on an SOS push, so the SOS entry is shown again on
        // every resume once such a push has arrived.
        boolean sostype = sp.getBoolean("sostype",false);
        if (sostype){
            sos_jinkou.setVisibility(View.VISIBLE);
        }else {
            sos_jinkou.setVisibility(View.GONE);
        }

        // Re-read on every resume, so an avatar changed elsewhere shows on return.
        String icon = sp.getString("icon","");
        if (!TextUtils.isEmpty(icon)){
           bitmapUtils.display(iv_per,icon);
        }else {
            iv_per.setImageDrawable(getResources().getDrawable(R.mipmap.user_logoin));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Nothing happens when not logged in. Xiaomi and Meizu devices use the app-ops check at
        // any API level, other devices on API 23 and up use canDrawOverlays, and older ones start
        // the service directly.
        if (sp.getBoolean("login", false)){
        // Build.MANUFACTURER is compared case-sensitively, so only these exact spellings take the
        // app-ops path.
        if ("Xiaomi".equals(Build.MANUFACTURER)) {
             requestPermission();
        } else if ("Meizu".equals(Build.MANUFACTURER)) {
            requestPermission();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            askForPermission();
        }else {
            Intent floatIntent = new Intent(MainActivity.this, FloatViewService.class);
            startService(floatIntent);
        }
      }
    }

    public void requestPermission(){
        // Starts the service if the op check passes; otherwise it shows a dialog that can lead to
        // the settings screen.
        if (isFloatWindowOpAllowed(MainActivity.this)){
            Intent floatIntent = new Intent(MainActivity.this, FloatViewService.class);
            startService(floatIntent);
        }else {
            showExitDialog();
        }
    }
    private void showExitDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).create();
        // show() comes first because AlertDialog installs its own content when it is first shown;
        // setting the view afterwards replaces that content with the custom layout.
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable());// //去除该方法则可以看到黑色背景
        window.setContentView(R.layout.layout_mydialog2);
        //设置显示框数据
        TextView title = (TextView) window.findViewById(R.id.dialog_title);
        title.setText("提示");
        TextView message = (TextView) window.findViewById(R.id.dialog_message);
        message.setText("是否开启紧急救助悬浮窗？");
        TextView tvbt1 = (TextView) window.findViewById(R.id.dialog_btn1);
        tvbt1.setText("确定");
        tvbt1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Dismissed before leaving for settings; onStart runs again on return and repeats
                // the whole check.
                openSetting();
            }
        });
        TextView tvbt2 = (TextView) window.findViewById(R.id.dialog_btn2);
        tvbt2.setText("取消");
        tvbt2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Check the SDK version and whether the permission is already allowed.
     * @param context
     * @return
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isFloatWindowOpAllowed(Context context) {
        final int version = Build.VERSION.SDK_INT;
        // From API 19 the answer comes from checkOp; below that it tests the application flags for
        // the bit 1 << 27.
        if (version >= Build.VERSION_CODES.KITKAT) {
            return checkOp(context, 24); // AppOpsManager.OP_SYSTEM_ALERT_WINDOW
        } else {
            if ((context.getApplicationInfo().flags & 1 << 27) == 1<<27) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * match the final system permission
     *
     * @param context
     * @param op      The operation to check.  One of the OP_* constants.
     * @return
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean checkOp(Context context, int op) {
        final int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                // checkOp(int, int, String) is looked up on the runtime class and invoked by
                // reflection. Binary.getCallingUid gives this process's own uid when no incoming
                // call is being handled.
                Class cls = Class.forName(manager.getClass().getName());
                Method method = cls.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                int property = (Integer) method.invoke(manager, op,
                        Binder.getCallingUid(), context.getPackageName());
                Log.e("399", " property: "+property);
                // Any mode other than MODE_ALLOWED counts as not allowed; for example,
                // MODE_IGNORED returns false.
                if (AppOpsManager.MODE_ALLOWED == property) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                // A missing method or a failed invoke falls through to the final return false.
                e.printStackTrace();
            }
        } else {
            Log.e("399", "Below API 19 cannot invoke!");
        }
        return false;
    }
    /**
     * 打开系统设置中的权限管理界面
     */
    public void openSetting() {
        try {
            // The vendor permission editor is tried first. If no activity matches that explicit
            // component, ActivityNotFoundException opens the app details page instead. Request
            // code 11 is not acted on in onActivityResult; the check repeats in onStart.
            Intent permIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            permIntent.setClassName("com.miui.securitycenter",
                    "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            permIntent.putExtra("extra_pkgname", getPackageName());
            startActivityForResult(permIntent, 11);
        } catch (ActivityNotFoundException e) {
            Intent settingIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            settingIntent.setData(uri);
            startActivityForResult(settingIntent, 11);
        }
    }


    public void askForPermission(){
        // canDrawOverlays exists only from API 23, so it is called only behind this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Not granted opens this package's overlay permission page once; already granted
            // starts the service right away.
            if (!Settings.canDrawOverlays(MainActivity.this)) {
                // onStart runs again on return, before onActivityResult: the screen opens once.
                if (overlayAsked) {
                    return;
                }
                overlayAsked = true;
                Toast.makeText(MainActivity.this,"当前无权限，请授权！",Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
            }else{
                Intent floatIntent = new Intent(MainActivity.this, FloatViewService.class);
                startService(floatIntent);
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // resultCode is not used; the permission itself is checked again after the
                // settings screen closes.
                if (!Settings.canDrawOverlays(MainActivity.this)) {
                    Toast.makeText(MainActivity.this,"权限授予失败，无法开启悬浮窗",Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(MainActivity.this,"权限授予成功！",Toast.LENGTH_SHORT).show();
                    Intent floatIntent = new Intent(MainActivity.this, FloatViewService.class);
                    startService(floatIntent);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_per:
                Intent intent=new Intent(this,PersonalActivity.class);
                startActivity(intent);
                break;
            case R.id.main_message:
                Intent intentms=new Intent(this,MessageActivity.class);
                startActivity(intentms);
                break;
            case R.id.sos_jinkou:
                // chatroomid is the order id that MessageReceiver saved from an SOS push.
                String chatroomid = sp.getString("chatroomid", "");
                Intent intentss=new Intent(this,SOSActivity.class);
                intentss.putExtra("chatroomid",chatroomid);
                startActivity(intentss);
                break;
        }
    }
    /**
     * Time of the last back press that showed the exit hint; starting at 0 means the first press
     * shows it.
     */
    private long touchTime = 0;
    private long waitTime = 2000; //按两次返回键需要等待的时间
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                long currentTime = System.currentTimeMillis();
                // Example: a press at 10000 ms with touchTime 0 gives 10000 >= 2000, so the hint
                // shows and touchTime becomes 10000. A press at 11500 gives 1500, which exits; a
                // press at 12500 instead would give 2500 and show the hint again.
                if ((currentTime - touchTime) >= waitTime) {
                    ToastUtils.toast(MainActivity.this, "再按一次退出");
                    touchTime = currentTime;
                    return false;
                } else {
                    Intent service = new Intent(this, FloatViewService.class);
                    stopService(service);
                    // This is the app's own ActivityManager from the manager package, not
                    // android.app.ActivityManager; its exit() runs after the floating service has
                    // been stopped.
                    ActivityManager.getInstance().exit();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action check filters out any other intent that reaches this receiver.
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                 String type = intent.getStringExtra(KEY_TYPE);
                 String messages = intent.getStringExtra(KEY_MESSAGE);
                 String orderid  = intent.getStringExtra(KEY_ORDERID);
                 // An SOS push saves the flag and uses the order id as chatroom id, then shows the
                 // SOS entry. Every matching message, SOS or not, then rebuilds the current tab.
                 if ("66".equals(type)){//sos 救助
                     sp.putBoolean("sostype",true);
                     sp.putString("chatroomid",orderid);
                     sos_jinkou.setVisibility(View.VISIBLE);
                 }
                adapter.selectData(poss);
                setTabSelection(poss);
            }
        }
    }
}
