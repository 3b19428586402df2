/*
 * Shows one patient's case record: a header with name, sex, age, disease, blood type, allergy,
 * avatar and a dial button, above a paged list of case entries. initView binds the views, shows
 * the loading dialog and keeps the intent. Process reads suffererId from that intent, so initView
 * must run first; Process then fetches page 1. Pull-to-refresh, load-more and the two tabs all set
 * pageNo, queryType and isLoadMore and then call getDetails. getDetails posts these values to the
 * "getCases" endpoint, and its callback uses isLoadMore to either append the reply or replace the
 * list, then builds a new adapter.
 */
package com.valtaren.littledoctorb.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.telbelio.library.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valtaren.littledoctorb.R;
import com.valtaren.littledoctorb.base.MyBaseActivity;
import com.valtaren.littledoctorb.bean.BingLiBean;
import com.valtaren.littledoctorb.utils.Loading;
import com.valtaren.littledoctorb.utils.ServerConfig;
import com.valtaren.littledoctorb.utils.ShowExitDialog;
import com.valtaren.littledoctorb.view.CircleImageView;
import com.valtaren.littledoctorb.view.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人病历
 */
public class PersonalDetailsActivity extends MyBaseActivity implements View.OnClickListener {
    private LinearLayout titlt_back;//返回
    private TextView cen_title;//标题

    //头部
    private CircleImageView pds_icon;//头像
    /**
     * Pull-to-refresh container; its refresh and load-more callbacks set the paging fields before
     * each request.
     */
    private XRefreshView pds_fresh;//刷新
    private ListView pds_item;//item
    //全部病历
    private RelativeLayout pds_quanbubl;//全部病历
    private ImageView pds_quanbubl_icon;//全部病历图标
    private TextView pds_quanbubl_name;//全部病历名称
    private ImageView pds_sanjiao01;//全部病历三角
    //我的诊断
    private RelativeLayout pds_wdzhenduan;//我的诊断
    private ImageView pds_wdzhenduan_icon;//我的诊断图标
    private ImageView pds_sanjiao02;//我的诊断三角
    private TextView pds_wdzhenduan_name;//我的诊断名称

    //下部
    private TextView pds_name;//姓名
    private TextView pds_sex;//性别 年纪
    private TextView pds_xuexing;//血型
    private TextView pds_guominshi;//过敏史
    private ImageView pds_phone;//电话

    private Intent intent;
    private String suffererId;//患者id
    private Loading loading;//加载框
    /**
     * Page sent to the server. It is reset to 1 on refresh or tab change and incremented on
     * load-more. onFailure decrements it after a failed load-more, so the same page is requested
     * again next time.
     */
    private int pageNo=1;//查询页数
    /**
     * Sent unchanged as the queryType parameter: "all" for the first tab, and the value set by the
     * second tab's click.
     */
    private String queryType="all";//查询类型
    /**
     * The callbacks read this flag when the reply arrives, not when the request is sent. It picks
     * append or replace and which stop method of pds_fresh to call.
     */
    private boolean isLoadMore;//是否加载更多标志
    /**
     * Backing list handed to the adapter; after a non-load-more reply it points at the list from
     * the server's reply.
     */
    private List<BingLiBean.DataBean.ResultBean.ListBean> result=new ArrayList<BingLiBean.DataBean.ResultBean.ListBean>();//查询结果容器

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_personal_details);

    }

    @Override
    protected void initView() {

        // Shown right away because the first getDetails call in Process dismisses it in both
        // onSuccess and onFailure.
        loading=new Loading(this,null);
        loading.show();

        // Kept in a field so Process can read the suffererId extra later.
        intent=getIntent();

        titlt_back= (LinearLayout) findViewById(R.id.titlt_back);
        cen_title= (TextView) findViewById(R.id.cen_title);
        pds_fresh= (XRefreshView) findViewById(R.id.pds_fresh);
        pds_item= (ListView) findViewById(R.id.pds_item);

        pds_quanbubl= (RelativeLayout) findViewById(R.id.pds_quanbubl);
        pds_quanbubl_icon= (ImageView) findViewById(R.id.pds_quanbubl_icon);
        pds_sanjiao01= (ImageView) findViewById(R.id.pds_sanjiao01);
        pds_phone= (ImageView) findViewById(R.id.pds_phone);
        pds_icon= (CircleImageView) findViewById(R.id.pds_icon);
        pds_quanbubl_name= (TextView) findViewById(R.id.pds_quanbubl_name);
        pds_wdzhenduan= (RelativeLayout) findViewById(R.id.pds_wdzhenduan);
        pds_wdzhenduan_icon= (ImageView) findViewById(R.id.pds_wdzhenduan_icon);
        pds_sanjiao02= (ImageView) findViewById(R.id.pds_sanjiao02);
        pds_wdzhenduan_name= (TextView) findViewById(R.id.pds_wdzhenduan_name);

        pds_name= (TextView) findViewById(R.id.pds_name);
        pds_sex= (TextView) findViewById(R.id.pds_sex);
        pds_xuexing= (TextView) findViewById(R.id.pds_xuexing);
        pds_guominshi= (TextView) findViewById(R.id.pds_guominshi);


    }

    @Override
    protected void Process() {
        titlt_back.setOnClickListener(this);

        pds_quanbubl.setOnClickListener(this);
        pds_wdzhenduan.setOnClickListener(this);

        suffererId=intent.getStringExtra("suffererId");

        // Load-more is turned on, but automatic refresh is off because Process calls getDetails
        // itself just below.
        pds_fresh.setPullLoadEnable(true);
        pds_fresh.setAutoRefresh(false);

        getDetails();

        pds_fresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // A refresh starts again from page 1 and replaces the list instead of appending to
                // it.
                isLoadMore=false;
                pageNo=1;
                getDetails();
            }

            @Override
            public void onLoadMore() {
                // Moves to the next page; if that request fails, onFailure undoes the increment.
                isLoadMore=true;
                pageNo++;
                getDetails();
            }

            @Override
            public void onRelease(float direction) {

            }
        });


    }



    /**
     * 获取数据
     */
    private void  getDetails(){
        //后台需要的数据
        String sessionId=sp.getString("sessionId","");
        // Session and user id come from the inherited preferences; userId defaults to 0 when it
        // was never stored and is then sent as the text "0".
        int userId=sp.getInt("userId",0);
        // Built from the fields' current values, so callers must set pageNo, queryType and
        // isLoadMore before calling getDetails.
        RequestParams params=new RequestParams();
        params.addBodyParameter("sessionId",sessionId);
        params.addBodyParameter("userId",""+userId);
        params.addBodyParameter("pageNo",""+pageNo);
        params.addBodyParameter("suffererId",suffererId);
        params.addBodyParameter("queryType",queryType);

        //发送网络数据  方法（post,还有一种是get） 接口  数据
        http.send(HttpRequest.HttpMethod.POST, ServerConfig.api("getCases"), params, new RequestCallBack<String>() {

            /**
             * 成功接受到数据
             * @param responseInfo 服务器返回的数据 json
             */
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

               // The success code is read from the parsed body's data object, not from the HTTP
               // status.
               BingLiBean bingLiBean=gson.fromJson(responseInfo.result,BingLiBean.class);
                String code=bingLiBean.getData().getCode();
                // "200" fills the page, "303" opens the exit dialog, and any other code shows the
                // server's reason in a toast.
                if("200".equals(code)){
                    // The header is refilled on every successful reply, load-more pages included.
                    setBillData(bingLiBean);
                    final  List<BingLiBean.DataBean.ResultBean.ListBean> list =bingLiBean.getData().getResult().getList();
                    // Example: page 1 returns 10 entries and result becomes that list; a load-more
                    // for page 2 with 10 entries appends them, giving 20.
                    if(isLoadMore){
                        result.addAll(list);
                    }else{
                        // clear() empties the previous list object, which the earlier adapter
                        // still holds, before result is pointed at the reply's list.
                        result.clear();
                        result=list;

                    }
                    // A new adapter is set on every successful reply, so the list view is rebuilt
                    // from result.
                    setDetailsAdapter(result);


                }else if("303".equals(code)){
                    new ShowExitDialog(PersonalDetailsActivity.this);
                }else {
                    ToastUtils.toast(PersonalDetailsActivity.this, bingLiBean.getData().getReason());
                }
                // Dismissed on every code path, including the 303 and error-reason cases, so the
                // dialog never stays up after a reply.
                loading.dismiss();
                // Stops whichever indicator this request started, based on the load-more flag.
                if(isLoadMore){
                    pds_fresh.stopLoadMore();
                }else {
                    pds_fresh.stopRefresh();
                }

            }


            /**
             * 没有接收到数据
             * @param e
             * @param s
             */
            @Override
            public void onFailure(HttpException e, String s) {
                loading.dismiss();
                if(isLoadMore){
                    // Example: pageNo goes from 2 to 3 for a load-more, the request fails, and
                    // pageNo returns to 2, so the next load-more asks for page 3 again.
                    pageNo--;
                    pds_fresh.stopLoadMore();
                }else {
                    pds_fresh.stopRefresh();
                }
            }
        });

    }


    /**
     * 设置病历上部分数据
     */
    private void setBillData(final  BingLiBean bingLiBean){
        // The username is both the screen title and the name line.
        cen_title.setText(bingLiBean.getData().getResult().getUsername());//设置标题  名字
        pds_name.setText(bingLiBean.getData().getResult().getUsername());//名字
        // Sex "0" is shown as male and "1" as female, each followed by age and disease; any other
        // value leaves the text as it was.
        if("0".equals(bingLiBean.getData().getResult().getSex())){
            pds_sex.setText("男  "+ bingLiBean.getData().getResult().getAge()+"岁 " +" "+ bingLiBean.getData().getResult().getDisease());//性别 男  年龄 29岁 疾病
        }else if("1".equals(bingLiBean.getData().getResult().getSex())){
            pds_sex.setText("女  "+ bingLiBean.getData().getResult().getAge()+"岁  "+ bingLiBean.getData().getResult().getDisease());
        }
        pds_xuexing.setText(bingLiBean.getData().getResult().getBloodType());//血型
        //判断是否空值
        if(TextUtils.isEmpty(bingLiBean.getData().getResult().getAllergy())){
            // An empty or null allergy value is shown as "无".
            pds_guominshi.setText("无");//过敏史
        }else {
            pds_guominshi.setText(bingLiBean.getData().getResult().getAllergy());//过敏史
        }

        //加载网络图片
        if (!TextUtils.isEmpty(bingLiBean.getData().getResult().getAvatar())){
            // Only loaded when an avatar address is present; otherwise the previous image stays.
            bitmapUtils.display(pds_icon,bingLiBean.getData().getResult().getAvatar());//图片
        }
        //电话点击事件
        pds_phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This listener is replaced on every successful reply, so it dials the mobile
                // number from the latest bean. ACTION_DIAL only opens the dialer with the number
                // filled in; it does not place the call.
                String phone = bingLiBean.getData().getResult().getMobile();//电话号码
                //意图开启跳转
                Intent intent =new Intent("android.intent.action.DIAL");
                Uri data = Uri.parse("tel:" + phone);
                intent.setData(data);
                startActivity(intent);
            }
        });

    }

    /**
     * 病历详细信息Adapter
     */
    private void  setDetailsAdapter(List<BingLiBean.DataBean.ResultBean.ListBean> result){
        // The adapter wraps the same list object as result, so later changes to result show up in
        // it.
        PersonalDetailsAdapter adapter=new PersonalDetailsAdapter(this,result);
        pds_item.setAdapter(adapter);
    }





    /**
     * Nothing is wired here; the click listeners are set in Process.
     */
    @Override
    protected void setAllClick() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.titlt_back:
                finish();
                break;
            case R.id.pds_quanbubl://全部病历
                // A tab switch reloads from page 1 and replaces the list, so the loading dialog is
                // shown again and the tab look is updated before the request.
                loading.show();
                setTab(1);
                queryType="all";
                pageNo=1;
                isLoadMore=false;
                getDetails();
                break;
            case R.id.pds_wdzhenduan://我的诊断
                loading.show();
                setTab(2);
                // The second tab sends this value as queryType.
                queryType="bbb";
                pageNo=1;
                isLoadMore=false;
                getDetails();
                break;

        }

    }

    /**
     * key 1 highlights the first tab and hides the second tab's triangle, and key 2 does the
     * reverse; any other key changes nothing.
     */
    private void setTab(int  key){
        if(key==1){
            pds_quanbubl_icon.setImageDrawable(getResources().getDrawable(R.mipmap.doctor_case));
            pds_sanjiao01.setVisibility(View.VISIBLE);
            pds_quanbubl_name.setTextColor(getResources().getColor(R.color.bulee));

            pds_wdzhenduan_icon.setImageDrawable(getResources().getDrawable(R.mipmap.doctor_diagnosis_pre));
            pds_sanjiao02.setVisibility(View.GONE);
            pds_wdzhenduan_name.setTextColor(getResources().getColor(R.color.grey02));
        }else if(key==2){
            pds_quanbubl_icon.setImageDrawable(getResources().getDrawable(R.mipmap.doctor_case_pre));
            pds_sanjiao01.setVisibility(View.GONE);
            pds_quanbubl_name.setTextColor(getResources().getColor(R.color.grey02));

            pds_wdzhenduan_icon.setImageDrawable(getResources().getDrawable(R.mipmap.doctor_diagnosis));
            pds_sanjiao02.setVisibility(View.VISIBLE);
            pds_wdzhenduan_name.setTextColor(getResources().getColor(R.color.bulee));

        }

    }

}
