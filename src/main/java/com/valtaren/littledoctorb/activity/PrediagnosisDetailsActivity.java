/*
 * Shows an order's details, all taken from intent extras, with a Baidu map that draws a driving
 * route between two coordinate pairs. Process fills the views, sets the confirm button from
 * typestatus, sets up the map and starts a driving route search. The search answers through
 * onGetDrivingRouteResult, which draws the route as an overlay. The confirm button sends orderid
 * and typestatus back to the calling activity as its result and closes. The map view follows the
 * activity's resume, pause and destroy, and the search is destroyed in onDestroy.
 */
package com.valtaren.littledoctorb.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.valtaren.littledoctorb.R;
import com.valtaren.littledoctorb.base.MyBaseActivity;
import com.valtaren.littledoctorb.view.CircleImageView;

/**
 * 订单详情
 */
public class PrediagnosisDetailsActivity extends MyBaseActivity implements OnGetRoutePlanResultListener,View.OnClickListener{
    private TextView cen_title;//标题
    private LinearLayout titlt_back;//返回

    private CircleImageView order_details_icon;//头像
    private ImageView order_details_phone;//电话
    private TextView order_details_name;//姓名
    private TextView order_details_renzheng;//认证
    private TextView order_details_age;//年龄
    private TextView order_details_time;//时间
    private TextView order_details_address;//地址
    private TextView order_details_descript;//描述
    private TextView order_details_status;//医生接单状态
    private TextView order_details_fee;//费用
    private Button order_details_ok;//确认


    private Intent intent;
    /**
     * The x values are used as longitude and the y values as latitude when LatLng points are
     * built; each defaults to 0 if its extra is absent.
     */
    private double startx;//起始经纬度
    private double starty;
    private double endx;//目的地经纬度
    private double endy;
    private String age;
    private String time;
    private String name;
    private String icon;
    private String renzheng;
    private String phone;
    private String address;
    private String descript;
    /**
     * "0" and "1" choose between two payment status texts; any other value leaves the layout's
     * text.
     */
    private String status;
    private String fee;
    private String orderid;
    /**
     * Chooses the confirm button's label and colour and is returned to the caller under the
     * "status" key.
     */
    private String typestatus;

    //地图
    private BaiduMap mBaiduMap;// 地图对象
    private MapView bd_map;// 百度地图
    // 搜索相关
    private RoutePlanSearch mSearch;

    private boolean ifFrist=true;//第一次


    @Override
    protected void loadView() {
        setContentView(R.layout.activity_order_details);
    }

    @Override
    protected void initView() {
        intent=getIntent();
        // Missing coordinate extras read as 0.
        startx=intent.getDoubleExtra("startx",0);
        starty=intent.getDoubleExtra("starty",0);
        endx=intent.getDoubleExtra("endx",0);
        endy=intent.getDoubleExtra("endy",0);

        age=intent.getStringExtra("age");
        time=intent.getStringExtra("time");
        name=intent.getStringExtra("name");
        icon=intent.getStringExtra("icon");
        renzheng=intent.getStringExtra("renzheng");
        phone=intent.getStringExtra("phone");
        // Read from the extra key spelled "adress", so the sending activity must use that exact
        // key.
        address=intent.getStringExtra("adress");
        descript=intent.getStringExtra("descript");
        status=intent.getStringExtra("status");
        typestatus=intent.getStringExtra("typestatus");
        fee=intent.getStringExtra("fee");
        orderid=intent.getStringExtra("orderid");

        bd_map= (MapView) findViewById(R.id.bd_map);
        titlt_back= (LinearLayout) findViewById(R.id.titlt_back);
        cen_title= (TextView) findViewById(R.id.cen_title);

        order_details_icon= (CircleImageView) findViewById(R.id.order_details_icon);
        order_details_phone= (ImageView) findViewById(R.id.order_details_phone);
        order_details_name= (TextView) findViewById(R.id.order_details_name);
        order_details_renzheng= (TextView) findViewById(R.id.order_details_renzheng);
        order_details_age= (TextView) findViewById(R.id.order_details_age);
        order_details_time= (TextView) findViewById(R.id.order_details_time);
        order_details_address= (TextView) findViewById(R.id.order_details_address);
        order_details_descript= (TextView) findViewById(R.id.order_details_descript);
        order_details_status= (TextView) findViewById(R.id.order_details_status);
        order_details_fee= (TextView) findViewById(R.id.order_details_fee);
        order_details_ok= (Button) findViewById(R.id.order_details_ok);


    }

    @Override
    protected void Process() {
        titlt_back.setOnClickListener(this);
        order_details_ok.setOnClickListener(this);

        //设置电话点击事件
        order_details_phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //意图开启跳转
                Intent intent =new Intent("android.intent.action.DIAL");
                // Uses the phone extra read in initView and opens the dialer with it without
                // placing the call.
                Uri data = Uri.parse("tel:" + phone);
                intent.setData(data);
                startActivity(intent);

            }
        });

        // "1" gives the blue button with the ksjz string; any other value, null included, gives
        // the orange button with the dwc string.
        if("1".equals(typestatus)){
            order_details_ok.setText(R.string.ksjz);
            order_details_ok.setBackground(getResources().getDrawable(R.color.bulee));
        }else {
            order_details_ok.setText(R.string.dwc);
            order_details_ok.setBackground(getResources().getDrawable(R.color.orge));
        }

        //加载网络图片
        if (!TextUtils.isEmpty(icon)){
            bitmapUtils.display(order_details_icon,icon);

        }
        order_details_name.setText(name);//姓名
        order_details_age.setText(age);//年龄
        // "0" and "1" pick the text, text colour and background of the certification badge; other
        // values leave the layout defaults.
        if("0".equals(renzheng)){//是否认证
            order_details_renzheng.setText(R.string.yzz);
            order_details_renzheng.setTextColor(getResources().getColor(R.color.white));
            order_details_renzheng.setBackground(getResources().getDrawable(R.drawable.rect_blue01));
        }else if("1".equals(renzheng)){
            order_details_renzheng.setText(R.string.wrz);
            order_details_renzheng.setTextColor(getResources().getColor(R.color.grey02));
            order_details_renzheng.setBackground(getResources().getDrawable(R.drawable.rect_blue));
        }
        if("0".equals(status)){
            order_details_status.setText(R.string.yfk);
        }else if("1".equals(status)){
            order_details_status.setText(R.string.dwk);
        }
        order_details_time.setText(time);//时间
        order_details_address.setText(address);//地址
        order_details_descript.setText(descript);//描述
        // The fee is shown after a "￥" prefix.
        order_details_fee.setText("￥"+fee);//费用


        //初始化线路规划搜索模块，注册搜索事件监听
        mSearch=RoutePlanSearch.newInstance();
        // This activity receives the route results through its OnGetRoutePlanResultListener
        // methods.
        mSearch.setOnGetRoutePlanResultListener(this);
        // Runs before the search starts because the driving-result callback draws on mBaiduMap,
        // which initMap assigns.
        initMap();
        // endPt is built from the start extras and stPt from the end extras, so the route is
        // planned from the endx/endy point to the startx/starty point.
        LatLng endPt = new LatLng(starty, startx);
        LatLng stPt = new LatLng(endy, endx);
        PlanNode enNode = PlanNode.withLocation(endPt);
        PlanNode stNode = PlanNode.withLocation(stPt);

        //驾车线路规划
        mSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(enNode));


    }
    /**
     * 加载地图
     */
    private void initMap(){
        // If the map view's child at index 1 is an ImageView or ZoomControls, it is made
        // invisible.
        View child  = bd_map.getChildAt(1);
        if(child != null &&(child instanceof ImageView || child instanceof ZoomControls)){
            child.setVisibility(View.INVISIBLE);
        }
        // 不显示地图比例尺
        bd_map.showScaleControl(false);
        // 显示缩放控件
        bd_map.showZoomControls(true);
        // The map object is kept in a field so the route overlay can be drawn on it later.
        mBaiduMap = bd_map.getMap();
        // 设置地图模式
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // 开启交通图
        mBaiduMap.setTrafficEnabled(true);

    }




    /**
     * Nothing is wired here; the click listeners are set in Process.
     */
    @Override
    protected void setAllClick() {

    }

    /**
     * 跟activity的生命周期相同
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The route search is released together with the map view when the activity ends.
        mSearch.destroy();
        bd_map.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view is forwarded the activity's resume and pause so it follows the activity's
        // lifecycle.
        bd_map.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        bd_map.onPause();
    }

    /**
     * 返回步行路线结果
     * @param walkingRouteResult
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    /**
     * 返回公交线路结果
     * @param transitRouteResult
     */
    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    /**
     * 返回大众公交结果
     * @param massTransitRouteResult
     */
    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    /**
     * 返回驾车线路结果
     * @param result
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // Checks run in order: an ambiguous address or an unfinished permission check is only
        // logged, any other error shows a toast, and only NO_ERROR draws a route.
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR){//起终点或途经点地址有岐义
            Log.d("baiduMap","起终点或途经点地址有岐义");
        } else if(result.error == SearchResult.ERRORNO.PERMISSION_UNFINISHED){//权限鉴定未完成，再次尝试
            Log.d("baiduMap","权限鉴定未完成,再次尝试");
        }else if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {//无路径
            Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            return;
        }else if (result.error == SearchResult.ERRORNO.NO_ERROR) {//没有错误
            // The overlay also handles marker clicks. It draws only the first returned route line,
            // then zoomToSpan fits the view to that route.
            MyDrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
            mBaiduMap.setOnMarkerClickListener(overlay);
            overlay.setData(result.getRouteLines().get(0));
            overlay.addToMap();
            overlay.zoomToSpan();
        }
    }

    /**
     * 返回室内路线结果
     * @param indoorRouteResult
     */
    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    /**
     * 返回自行车线路结果
     * @param bikingRouteResult
     */
    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }


    /**
     * 点击事件
     * @param v
     */

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.titlt_back:
                finish();
                break;
            case R.id.order_details_ok://确认开诊或完成
                // The confirm button hands orderid and typestatus back to the calling activity and
                // closes this screen.
                Intent intent=new Intent();
                intent.putExtra("orderid",orderid);
                intent.putExtra("status",typestatus);
                // The caller receives RESULT_OK with the extras "orderid" and "status".
                setResult(RESULT_OK,intent);//结果返回到那个ativity
                finish();//关闭当前activity
                break;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true lets the inflated main menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed without any further action.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Driving route overlay that draws the line in the app's xian colour and uses the app's own
     * start and end marker icons.
     */
    class MyDrivingRouteOverlay extends DrivingRouteOverlay {
        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        /**
         * Colour of the drawn route line.
         */
        @Override
        public int getLineColor() {
            //规划线路的颜色
            return getResources().getColor(R.color.xian);
        }

        /**
         * Icon placed at the route's start point, which is the end-extras location given the
         * swapped nodes above.
         */
        @Override
        public BitmapDescriptor getStartMarker() {
            // 起点图标
            return BitmapDescriptorFactory.fromResource(R.mipmap.map_location_origin);
        }

        /**
         * Icon placed at the route's terminal point, the startx/starty location.
         */
        @Override
        public BitmapDescriptor getTerminalMarker() {
            // 终点图标
            return BitmapDescriptorFactory.fromResource(R.mipmap.map_location_destination);
        }
    }
}
