/*
 * Shows the reduce entries of one EventShowRegBean, which the caller passes in the Intent extra
 * "jihe". The same entries fill two RecyclerViews, each with its own adapter. onCreate reads the
 * bean, builds both lists in initView, and then gives each adapter the entries. Nothing is loaded
 * from the network.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralnodor.ypd.Adapter.EventShowRegDetaiTlAdapter;
import com.ralnodor.ypd.Adapter.EventShowRegDetailAdapter;
import com.ralnodor.ypd.Bean.EventShowRegBean;
import com.ralnodor.ypd.R;

/**
 * 活动明细页
 */
public class EventRegDetailsActivity extends Activity implements View.OnClickListener {
    private RelativeLayout iv_back;
    private RecyclerView detailrecycler,detailrecyclert;
    private EventShowRegDetailAdapter regDetailAdapter;
    private LinearLayoutManager mLayoutManager;
    private EventShowRegDetaiTlAdapter detaiTlAdapter;
    private EventShowRegBean jihe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_reg_details);
        // The caller must supply "jihe" as an EventShowRegBean whose reduces list is non-null,
        // since onCreate calls size() on it.
        jihe= (EventShowRegBean) getIntent().getSerializableExtra("jihe");
        initView();
        // Both adapters receive the same list. An empty list leaves both views empty, because
        // setData is never called.
        if(jihe.getReduces().size()>0){
            regDetailAdapter.clearr();
            regDetailAdapter.setData(jihe.getReduces());


            detaiTlAdapter.clearr();
            detaiTlAdapter.setData(jihe.getReduces());
        }
    }
    private void initView(){
       detailrecycler=findViewById(R.id.detailrecycler);
       detailrecyclert=findViewById(R.id.detailrecyclert);
        iv_back=findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);


        regDetailAdapter=new EventShowRegDetailAdapter(this);
        detailrecycler.setAdapter(regDetailAdapter);
               mLayoutManager = new LinearLayoutManager(this);
        detailrecycler.setLayoutManager(mLayoutManager);
        // Tells the RecyclerView that its own size does not depend on adapter contents, so content
        // changes do not force a layout of its parent.
        detailrecycler.setHasFixedSize(true);



        detaiTlAdapter=new EventShowRegDetaiTlAdapter(this);
        detailrecyclert.setAdapter(detaiTlAdapter);
        detailrecyclert.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        detailrecyclert.setHasFixedSize(true);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
