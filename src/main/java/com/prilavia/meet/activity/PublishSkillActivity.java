/*
 * Collects the details of a skill offer and posts them to the server as a SkillEditRequest. invoke
 * passes the chosen main skill and a list of extra categories as extras; initData reads them and
 * binds two grids: one toggles extra categories, the other picks service days from a fixed
 * eight-entry list whose last entry means every day. The service mode comes from a menu, while the
 * address, coordinates and description come back from other screens through onActivityResult.
 * netSend checks the inputs in a fixed order, joins the selected ids into comma-separated strings
 * and closes the screen only when the server reports success. Leaving by the back key or the title
 * button asks for confirmation first.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.model.Children;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.request.ResponseObject;
import com.prilavia.meet.request.SkillEditRequest;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.utils.Utils;
import com.prilavia.meet.views.PhotoGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :发布技能<br>
 */
public class PublishSkillActivity extends BaseActivity {


    private PhotoGridView gv_specialty;
    private PhotoGridView gv_date;
    private TextView tv_serve;
    private EditText et_price;
    private EditText et_map;
    private TextView et_miaoshu;
    private View iv_map;
    private TextView tv_skill;
    /**
     * Filled once by initDate with eight entries: positions 0 to 6 hold the weekdays and position
     * 7 the all-days entry, which the date click listener addresses by that fixed index.
     */
    private List<DataBean> dataBeans = new ArrayList<DataBean>();
    /**
     * Labels Monday through Sunday plus "all"; the length must stay eight to match the loop in
     * initDate.
     */
    private String[] dateArray = {"周一", "周二", "周三", "周四", "周五", "周六", "周日", "全部"};
    /**
     * Stays 0 until the map screen returns a non-zero value, and is sent as it stands in netSend,
     * so an address typed by hand goes out with 0 coordinates.
     */
    private double latitude;
    private double longitude;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_skill;
    }

    @Override
    public String setTitleContent() {
        return "发布技能";
    }

    @Override
    public int setTitleLeftImage() {
        return R.drawable.icon_title_back_bl;
    }

    @Override
    public void initView() {
        super.initView();
        TextView tv_hint = (TextView) findViewById(R.id.tv_hint);
        tv_hint.setText(Html.fromHtml("<font size=\"3\" color=\"black\">为了保护用户隐私，在没有交易之前，</font><font size=\"3\" color=\"red\">请不要在服务中泄露隐私</font>"));

        gv_specialty = (PhotoGridView) findViewById(R.id.gv_specialty);
        gv_date = (PhotoGridView) findViewById(R.id.gv_date);
        tv_serve = (TextView) findViewById(R.id.tv_serve);
        et_price = (EditText) findViewById(R.id.et_price);
        et_map = (EditText) findViewById(R.id.et_map);
        et_miaoshu = (TextView) findViewById(R.id.et_miaoshu);
        iv_map = findViewById(R.id.iv_map);
        tv_skill = (TextView) findViewById(R.id.tv_skill);

        //发送
        findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                netSend();
            }
        });
        //技能描述
        et_miaoshu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the description editor seeded with the current text; onActivityResult
                // applies a returned "describe" extra under request code 1000.
                DescribeActivity.invoke(mContext, "技能描述", et_miaoshu.getText().toString().trim());
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of a held back key is intercepted. Returning true stops the default
        // back action, so the screen closes only if the user confirms the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            DialogUtils.showHint(mContext, "技能尚未发布，确定要离开么？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; each branch relies on the extras instead, so a result with no
        // Intent changes nothing.
        switch (requestCode) {
            case 1000:
                if (data != null && data.getStringExtra("describe") != null)
                    et_miaoshu.setText(data.getStringExtra("describe"));
                break;
            case 1009:
                if (data != null) {
                    if (data.getStringExtra("position") != null)
                        et_map.setText(data.getStringExtra("position"));
                    // A zero coordinate is treated as absent, so a returned 0 keeps the previous
                    // value.
                    if (data.getDoubleExtra("latitude", 0) != 0)
                        latitude = data.getDoubleExtra("latitude", 0);
                    if (data.getDoubleExtra("longitude", 0) != 0)
                        longitude = data.getDoubleExtra("longitude", 0);
                }

                break;
            default:
                break;

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private ChildrenAdapter gridAdapter;
    private DateAdapter dateAdapter;
    private Children children;
    private ArrayList<Children> childrens;

    @Override
    public void initData() {
        super.initData();

        // initDate must fill dataBeans before the date adapter and its listener use it, since both
        // index the list directly.
        initDate();

        // Both extras are required: children supplies the main category id and title, and
        // childrens the selectable list. invoke puts both under these keys and they are read back
        // with getSerializable.
        childrens = (ArrayList<Children>) getIntent().getExtras().getSerializable("childrens");
        children = (Children) getIntent().getExtras().getSerializable("children");
        tv_skill.setText(children.title);
        // The adapter keeps the same list reference, so the listener below flips isChecked on
        // these shared objects and notifyDataSetChanged is enough to redraw them.
        gridAdapter = new ChildrenAdapter(childrens);
        dateAdapter = new DateAdapter();
        gv_specialty.setAdapter(gridAdapter);
        gv_date.setAdapter(dateAdapter);
        //当选择Item有点击效果，按下时item背景变色，设置为透明。
        gv_specialty.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gv_date.setSelector(new ColorDrawable(Color.TRANSPARENT));

        //item监听
        gv_specialty.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (childrens.get(position).isChecked) {

                    childrens.get(position).isChecked = false;
                } else {

                    childrens.get(position).isChecked = true;
                }
                gridAdapter.notifyDataSetChanged();
            }
        });
        //时间
        gv_date.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //全部
                if (position != 7 && dataBeans.get(7).isChecked) {
                    dataBeans.get(7).isChecked = false;
                }
                if (dataBeans.get(position).isChecked) {
                    dataBeans.get(position).isChecked = false;
                } else {
                    if (position == 7) {
                        for (int i = 0; i < dataBeans.size(); i++) {
                            dataBeans.get(i).isChecked = false;
                        }
                    }
                    dataBeans.get(position).isChecked = true;
                }
                dateAdapter.notifyDataSetChanged();

            }
        });
        //服务方式
        tv_serve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showMenu(mContext, new DialogUtils.OnItemListener() {
                    @Override
                    public void onIndex(int index, String str) {
                        // The menu index becomes the service type sent to the server.
                        serviceType = index;
                        tv_serve.setText(str);
                    }
                }, "我到对方那里", "对方到我这里", "取消");
            }
        });

    }

    /**
     * -1 means no service mode has been chosen yet, which netSend rejects.
     */
    private int serviceType = -1;

    /**
     * 发送技能
     */
    public void netSend() {
        // The checks stop at the first failure with a toast, in this order: price, service mode,
        // address, days, description.
        if (et_price.getText().toString().length() < 1) {
            Utils.showToast("请选择价格");
        } else if (serviceType == -1) {
            Utils.showToast("请选择服务方式");
        } else if (et_map.getText().toString().length() < 1) {
            Utils.showToast("请选择服务地址");
        } else {
            String serviceDays = "";
            //服务时间
            for (int i = 0; i < dataBeans.size(); i++) {
                if (dataBeans.get(i).isChecked)
                    serviceDays += dataBeans.get(i).id
                            + ",";
            }
            if (serviceDays.length() == 0) {
                Utils.showToast("请选择服务时间");
                return;
            }

            if (et_miaoshu.getText().toString().trim().length() == 0) {
                Utils.showToast("请填写技能介绍");
                return;
            }
            // The empty case has already returned above, so the last character is always the
            // trailing comma: "1,3," becomes "1,3".
            serviceDays = serviceDays.substring(0, serviceDays.length() - 1);
            // Extra specialties are optional: greats may stay empty, so its trailing comma is
            // trimmed only when something was checked.
            String greats = "";
            for (int i = 0; i < childrens.size(); i++) {
                if (childrens.get(i).isChecked) {
                    greats += childrens.get(i).category_id
                            + ",";
                }
            }
            if (!Utils.isEmpty(greats)) {
                greats = greats.substring(0, greats.length() - 1);
            }
            // The arguments are positional: main category id, extra category ids, price, service
            // type, days, address, longitude before latitude, then description.
            HttpManager.getInstance().post(new SkillEditRequest(mContext, String.valueOf(children.category_id), greats, et_price.getText().toString(), String.valueOf(serviceType),
                    serviceDays, et_map.getText().toString().trim(), String.valueOf(longitude),
                    String.valueOf(latitude), et_miaoshu.getText().toString().trim()), new HttpManager.OnHttpListener() {
                @Override
                public void onSuccess(int code, ResponseObject<Result> result) {
                    super.onSuccess(code, result);
                    // Only HttpCode.SUCCESS closes the screen; any other code shows the server
                    // message and keeps the form filled for another try.
                    if (result.code == HttpCode.SUCCESS) {
                        Utils.showToast("发送成功");
                        finish();
                    } else {
                        Utils.showToast(result.message);
                    }

                }
            });
        }
    }

    @Override
    public void listener() {
        super.listener();

        //价格不能为0
        et_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clears the field whenever its whole text is a single "0", so the price can't be
                // just zero.
                String text = s.toString();
                if (s.toString().length() == 1
                        && text.equals("0")) {

                    s.clear();
                }
            }
        });
        iv_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current address and coordinates to the map screen; its result is
                // applied under request code 1009 in onActivityResult.
                MapSelectActivity.invoke(mContext, et_map.getText().toString().trim(), latitude, longitude);
            }
        });
    }

    public void initDate() {

        // Builds ids 1 to 8, then overwrites the last with 0, giving weekdays 1 to 7 and the
        // all-days entry 0. These ids are what netSend puts in serviceDays.
        for (int i = 0; i < 8; i++) {
            DataBean dbean = new DataBean();
            dbean.id = i + 1;
            dbean.date = dateArray[i];
            dataBeans.add(dbean);
        }
        dataBeans.get(7).id = 0;
    }

    /**
     * Renders the category list with the same item layout as the day grid, switching background
     * and text color on isChecked. getItem returns the position rather than the item.
     */
    class ChildrenAdapter extends BaseAdapter {
        public List<Children> childrens;

        public ChildrenAdapter(List<Children> childrens) {
            this.childrens = childrens;
        }

        @Override
        public int getCount() {
            return childrens.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated for every row; convertView is not reused.
            View view = View.inflate(mContext, R.layout.item_skill_two, null);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            Children children = childrens.get(position);
            tv_content.setText(children.title);

            if (children.isChecked) {
                tv_content.setBackgroundResource(R.drawable.btn_skill_screen_p);
                tv_content.setTextColor(getResources().getColor(R.color.text_bottom_p));
            } else {
                tv_content.setBackgroundResource(R.drawable.btn_skill_screen_n);
                tv_content.setTextColor(getResources().getColor(R.color.text_bottom_n));
            }
            return view;
        }

    }

    /**
     * Reads the outer dataBeans directly, so it shows the date listener's changes after
     * notifyDataSetChanged.
     */
    class DateAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(mContext, R.layout.item_skill_two, null);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            DataBean dataBean = dataBeans.get(position);
            tv_content.setText(dataBean.date);
            if (dataBean.isChecked) {
                tv_content.setBackgroundResource(R.drawable.btn_skill_screen_p);
                tv_content.setTextColor(getResources().getColor(R.color.text_bottom_p));
            } else {
                tv_content.setBackgroundResource(R.drawable.btn_skill_screen_n);
                tv_content.setTextColor(getResources().getColor(R.color.text_bottom_n));
            }
            return view;
        }
    }

    /**
     * One day option: id is the value netSend sends, date the label and isChecked the current
     * selection.
     */
    class DataBean {
        public int id;
        public String date;
        public boolean isChecked;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_left: //返回
                // Shows the same confirmation as the hardware back key, so both exits behave
                // alike.
                DialogUtils.showHint(mContext, "技能尚未发布，确定要离开么？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                break;
            default:
                break;
        }
    }


    /**
     * Entry point. children is the main skill and childrens the pool of extra specialties;
     * initData reads both back under these keys.
     */
    public static void invoke(Activity activity, Children children, ArrayList<Children> childrens) {
        Intent intent = new Intent(activity, PublishSkillActivity.class);
        intent.putExtra("children", children);
        intent.putExtra("childrens", childrens);
        activity.startActivity(intent);
    }


}
