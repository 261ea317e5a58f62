/*
 * Shows a two-column province and city picker in a TwoListViewDialogFragment, built from fixed
 * parallel tables in which row i of the city table lists the cities of province i. open builds the
 * working arrays, optionally with an added 不限 entry. It then finds the indexes of any province and
 * city preset through setValue and passes two adapters and two click listeners to the fragment in
 * its argument Bundle. Clicking a province stores it, clears the city and points the right adapter
 * at that province's row. Clicking a city stores it, notifies the callbacks and dismisses the
 * dialog, and getProvinceAddress and getCityAddress return the stored pair afterwards.
 */
package co.tormefen.rent.view.customview;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.controller.callback.UserInfoChangeCallback;
import co.tormefen.rent.controller.fragment.TwoListViewDialogFragment;
import co.tormefen.rent.controller.listener.DialogItemClickListener;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Serializable because the inner adapters, put into the Bundle with putSerializable, hold a
 * reference to this enclosing instance.
 */
public class LocationChoiceDialogFactory implements Serializable{
    /**
     * Stays null when a null activity is passed, and both open variants then do nothing because
     * they check mInflater first.
     */
    protected FragmentActivity mContext = null;
    protected LayoutInflater mInflater = null;
    // 资源文件中的一些设置
    private int mTextColorRes = R.color.c_39a7f5;
    /**
     * Used as a text size in sp for the highlighted row despite the Res suffix; 0 or below leaves
     * the size unchanged.
     */
    private int mTextSizeRes = 18;

    /**
     * Notified only after a city is picked, not when 不限 is picked as the province.
     */
    private UserInfoChangeCallback mCallback = null;

    /**
     * Recreated by every open call; changeCityListData and MyOnCreateDialogClass reach the two
     * list views through it.
     */
    public TwoListViewDialogFragment dialogFragment;
    /**
     * Receives the final province and city, with city null when 不限 is chosen as the province.
     */
    private ReturnProvinceAndCity returnLocation;
    // 定义选择的location
    String currentProvince, currentCity;
    /** 省份数组 */
    private static final String[] mProvincesArr = { "北京", "上海",
            "广东", "安徽", "浙江", "江苏", "福建", "天津", "重庆", "四川", "黑龙江", "吉林",
            "辽宁", "河北", "河南", "山东", "山西", "陕西", "甘肃", "宁夏", "青海",
            "湖北", "湖南", "江西", "广西", "贵州", "云南", "海南", "新疆", "西藏",
            "内蒙古", "香港", "澳门", "台湾", "海外" };
    /** 城市数组 */
    private static final String[][] mCityArr = {
            { "东城", "西城", "崇文", "宣武", "朝阳", "丰台", "石景山", "海淀", "门头沟", "房山",
                    "通州", "顺义", "昌平", "大兴", "平谷", "怀柔", "密云", "延庆" },
            { "崇明", "黄浦", "卢湾", "徐汇", "长宁", "静安", "普陀", "闸北", "虹口", "杨浦",
                    "闵行", "宝山", "嘉定", "浦东", "金山", "松江", "青浦", "南汇", "奉贤",
                    "朱家角" },
            { "广州", "潮阳", "潮州", "澄海", "东莞", "佛山", "河源", "惠州", "江门", "揭阳",
                    "开平", "茂名", "梅州", "清远", "汕头", "汕尾", "韶关", "深圳", "顺德",
                    "阳江", "英德", "云浮", "增城", "湛江", "肇庆", "中山", "珠海" },
            { "合肥", "安庆", "蚌埠", "亳州", "巢湖", "滁州", "阜阳", "贵池", "淮北", "淮化",
                    "淮南", "黄山", "九华山", "六安", "马鞍山", "宿州", "铜陵", "屯溪", "芜湖",
                    "宣城" },
            { "杭州", "安吉", "慈溪", "定海", "奉化", "海盐", "黄岩", "湖州", "嘉兴", "金华",
                    "临安", "临海", "丽水", "宁波", "瓯海", "平湖", "千岛湖", "衢州", "江山",
                    "瑞安", "绍兴", "嵊州", "台州", "温岭", "温州", "余姚", "舟山" },
            { "南京", "常熟", "常州", "海门", "淮安", "江都", "江阴", "昆山", "连云港", "南通",
                    "启东", "沭阳", "宿迁", "苏州", "太仓", "泰州", "同里", "无锡", "徐州",
                    "盐城", "扬州", "宜兴", "仪征", "张家港", "镇江", "周庄" },
            { "福州", "福安", "龙岩", "南平", "宁德", "莆田", "泉州", "三明", "邵武", "石狮",
                    "晋江", "永安", "武夷山", "厦门", "漳州" },
            { "天津", "和平", "东丽", "河东", "西青", "河西", "津南", "南开", "北辰", "河北",
                    "武清", "红挢", "塘沽", "汉沽", "大港", "宁河", "静海", "宝坻", "蓟县" },
            { "万州", "涪陵", "渝中", "大渡口", "江北", "沙坪坝", "九龙坡", "南岸", "北碚", "万盛",
                    "双挢", "渝北", "巴南", "黔江", "长寿", "綦江", "潼南", "铜梁", "大足",
                    "荣昌", "壁山", "梁平", "城口", "丰都", "垫江", "武隆", "忠县", "开县",
                    "云阳", "奉节", "巫山", "巫溪", "石柱", "秀山", "酉阳", "彭水", "江津",
                    "合川", "永川", "南川" },
            { "成都", "巴中", "达州", "德阳", "都江堰", "峨眉山", "涪陵", "广安", "广元", "九寨沟",
                    "康定", "乐山", "泸州", "马尔康", "绵阳", "眉山", "南充", "内江",
                    "攀枝花", "遂宁", "汶川", "西昌", "雅安", "宜宾", "自贡", "资阳" },
            { "哈尔滨", "北安", "大庆", "大兴安岭", "鹤岗", "黑河", "佳木斯", "鸡西", "牡丹江",
                    "齐齐哈尔", "七台河", "双鸭山", "绥化", "伊春" },
            { "长春", "白城", "白山", "珲春", "辽源", "梅河", "吉林", "四平", "松原", "通化",
                    "延吉" },
            { "沈阳", "鞍山", "本溪", "朝阳", "大连", "丹东", "抚顺", "阜新", "葫芦岛", "锦州",
                    "辽阳", "盘锦", "铁岭", "营口" },
            { "石家庄", "保定", "北戴河", "沧州", "承德", "丰润", "邯郸", "衡水", "廊坊", "南戴河",
                    "秦皇岛", "唐山", "新城", "邢台", "张家口" },

            { "郑州", "安阳", "鹤壁", "潢川", "焦作", "济源", "开封", "漯河", "洛阳", "南阳",
                    "平顶山", "濮阳", "三门峡", "商丘", "新乡", "信阳", "许昌", "周口", "驻马店" },
            { "济南", "滨州", "兖州", "德州", "东营", "菏泽", "济宁", "莱芜", "聊城", "临沂",
                    "蓬莱", "青岛", "曲阜", "日照", "泰安", "潍坊", "威海", "烟台", "枣庄", "淄博" },
            { "太原", "长治", "大同", "候马", "晋城", "离石", "临汾", "宁武", "朔州", "忻州",
                    "阳泉", "榆次", "运城" },
            { "西安", "安康", "宝鸡", "汉中", "渭南", "商州", "绥德", "铜川", "咸阳", "延安",
                    "榆林" },
            { "兰州", "白银", "定西", "敦煌", "甘南", "金昌", "酒泉", "临夏", "平凉", "庆阳",
                    "天水", "武都", "武威", "西峰", "嘉峪关", "张掖" },
            { "银川", "固原", "中卫", "石嘴山", "吴忠" }, { "西宁", "德令哈", "格尔木", "共和", "海东", "海晏",
            "玛沁", "同仁", "玉树" }, { "武汉", "恩施", "鄂州", "黄冈", "黄石", "荆门", "荆州", "潜江",
            "十堰", "随州", "武穴", "仙桃", "咸宁", "襄阳", "襄樊", "孝感", "宜昌" },
            { "长沙", "常德", "郴州", "衡阳", "怀化", "吉首", "娄底", "邵阳", "湘潭", "益阳",
                    "岳阳", "永州", "张家界", "株洲" },
            { "南昌", "抚州", "赣州", "吉安", "景德镇", "井冈山", "九江", "庐山", "萍乡", "上饶",
                    "新余", "宜春", "鹰潭" },
            { "南宁", "百色", "北海", "桂林", "防城港", "河池", "贺州", "柳州", "来宾", "钦州",
                    "梧州", "贵港", "玉林" },
            { "贵阳", "安顺", "毕节", "都匀", "凯里", "六盘水", "铜仁", "兴义", "玉屏", "遵义" },
            { "昆明", "大理", "保山", "楚雄", "大理", "东川", "个旧", "景洪", "开远", "临沧",
                    "丽江", "六库", "潞西", "曲靖", "思茅", "文山", "西双版纳", "玉溪", "中甸",
                    "昭通" },
            { "海口", "三亚", "五指山", "琼海", "儋州", "文昌", "万宁", "东方", "定安", "屯昌",
                    "澄迈", "临高", "万宁", "白沙黎族", "昌江黎族", "乐东黎族", "陵水黎族",
                    "保亭黎族", "琼中黎族", "西沙群岛", "南沙群岛", "中沙群岛" },
            { "乌鲁木齐", "阿克苏", "阿勒泰", "阿图什", "博乐", "昌吉", "东山", "哈密", "和田",
                    "喀什", "克拉玛依", "库车", "库尔勒", "奎屯", "石河子", "塔城", "吐鲁番",
                    "伊宁" }, { "拉萨", "阿里", "昌都", "林芝", "那曲", "日喀则", "山南" },
            { "呼和浩特", "阿拉善盟", "包头", "赤峰", "东胜", "海拉尔", "集宁", "临河", "通辽", "乌海",
                    "锡林浩特", "乌兰浩特" }, { "香港", "九龙", "新界" }, { "澳门" },
            { "台北", "基隆", "台南", "台中", "高雄", "屏东", "南投", "云林", "新竹", "彰化", "苗栗",
                    "嘉义", "花莲", "桃园", "宜兰", "台东", "金门", "马祖", "澎湖", "其它" },
            { "美国", "英国", "法国", "瑞士", "澳洲", "新西兰", "加拿大", "奥地利", "韩国", "日本",
                    "德国", "意大利", "西班牙", "俄罗斯", "泰国", "印度", "荷兰", "新加坡", "欧洲",
                    "北美", "南美", "亚洲", "非洲", "大洋洲" }

    };
    // 默认的全部
    private static final String[] prefixProvincesArray = { "不限" };
    /**
     * Merged onto each city row with more than one entry when open is called with isNotLimit, so a
     * one-city row such as 澳门 keeps no 不限 entry.
     */
    private static final String[] prefixCitysArray = { "不限" };
    /**
     * One extra city row for the added 不限 province, so the city table stays as long as the
     * province list and the two remain index-aligned.
     */
    private static final String[][] emptyArr = { { "" } };

    /**
     * Working tables chosen by open; every adapter and listener indexes these, not the static
     * tables, so they are null until open has run.
     */
    private String[] currentProvincesArr;
    private String[][] currentCityArr;

    /**
     * Leaves every field at its default when context is null.
     */
    public LocationChoiceDialogFactory(FragmentActivity context) {
        if (context != null) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }
    }

    /*
     * 构造函数参数；
     * @param context 上下文。
     * @param callback 选择城市后的回调。
     * @param returnCallBack 返回所选省份和城市的回调。
     */
    public LocationChoiceDialogFactory(FragmentActivity context, UserInfoChangeCallback callback, ReturnProvinceAndCity returnCallBack) {
        // Callbacks are stored only together with a non-null context, so a null context drops them
        // as well.
        if (context != null) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            mCallback = callback;
            returnLocation = returnCallBack;
        }
    }

    /*
     * 弹出方法；
     * @param isNotLimit 是否带有不限。
     */
    public void open(boolean isNotLimit) {
        // Always passes 18 as the size, while reusing whichever color the last open call stored.
        if (mInflater != null) {
            this.open(mTextColorRes, 18, isNotLimit);
        }
    }

    /*
     * 弹出方法；
     * @param resColor   内容字体颜色，例如R.color.c_39a7f5 , 如果不大于0， 不改变颜色。
     * @param textSize   内容字体大小，如果不大于0， 不改变大小。
     * @param isNotLimit 是否带有不限。
     */
    public void open(int resColor, int textSize, boolean isNotLimit) {
        if (mInflater != null) {
            // Kept in fields because getView reads them each time a row is drawn.
            mTextColorRes = resColor;
            mTextSizeRes = textSize;

            if (isNotLimit) {
                currentProvincesArr = AppTools.mergerArrays(prefixProvincesArray, mProvincesArr);
                // Arrays.copyOf copies only the outer array, so assigning a merged array to
                // tempArr[i] below leaves the static mCityArr rows unchanged.
                String[][] tempArr = Arrays.copyOf(mCityArr, mCityArr.length);
                for (int i = 0; i < tempArr.length; i++) {
                    String[] itemCityArr = tempArr[i];
                    if (itemCityArr.length > 1) {
                        tempArr[i] = AppTools.mergerArrays(prefixCitysArray, itemCityArr);
                    }
                }
                currentCityArr = AppTools.mergerArrays(emptyArr, tempArr);
            } else {
                // Without 不限 the static tables are used directly, and nothing below writes into
                // them.
                currentProvincesArr = mProvincesArr;
                currentCityArr = mCityArr;
            }


            // -1 means no preset; it leaves the right list empty and skips the initial selection.
            int provinceIndex = -1;
            int cityIndex = -1;
            if (currentProvince != null && currentProvince.trim().length() > 0) {
                // The key is already known to be non-blank here, so the lookup returns a real
                // index or -1, never its 0 fallback. Example: setValue("上海", "徐汇") then
                // open(false) gives provinceIndex 1 and then cityIndex 3 in 上海's row.
                provinceIndex = this.getIndexFromArray(currentProvincesArr, currentProvince);
                // The city is looked up only after the province was found and its row exists.
                if (provinceIndex >= 0 && currentCity != null && currentCity.trim().length() > 0 && currentCityArr.length > provinceIndex) {
                    cityIndex = this.getIndexFromArray(currentCityArr[provinceIndex], currentCity);
                }
            }

            // 1.装备好参数
            dialogFragment = new TwoListViewDialogFragment();
            Bundle args = new Bundle();
            args.putString("dialogTitle", mContext.getString(R.string.please_choice_province_city));

            // Both adapters are stored in fields before being handed over, because the click
            // listeners and changeCityListData update them through leftAdapter and rightAdapter.
            leftAdapter = new BothListAdapter(true, provinceIndex);
            args.putSerializable("dialogListAdapterForLeftList", leftAdapter);

            // Built with provinceIndex, the right list opens already showing the preset province's
            // cities; with -1 it shows nothing.
            rightAdapter = new BothListAdapter(false, provinceIndex);
            args.putSerializable("dialogListAdapterForRightList", rightAdapter);

            // The listeners are fields created with this instance, so every open passes the same
            // objects, and they read whatever tables and selection are current.
            args.putSerializable("dialogOnItemClickListenerForLeftList",provinceItemClickListener);
            args.putSerializable("dialogOnItemClickListenerForRightList", cityItemClickListener);

            dialogFragment.setArguments(args);

            // Hands over the computed indexes so the initial list positions can be set with
            // setSelection.
            dialogFragment.setMyOnCreateDialog(new MyOnCreateDialogClass(provinceIndex, cityIndex));
            dialogFragment.show(mContext.getSupportFragmentManager(), "provinceCityDialogFragment");
        }
    }

    // *****************左右两个列表的适配器*********************
    private class BothListAdapter extends BaseAdapter implements Serializable {

        /**
         * true makes this the province column; false makes it list the cities in row
         * provinceIndex.
         */
        boolean isLeft;
        // 第几个省份，主要便于city
        int provinceIndex;
        /**
         * Scratch reference reassigned on each getView; each row view keeps its own TextView in
         * its tag.
         */
        TextView textV;

        /*
         * 构造方法
         * @param isLeft 是否省份。
         * @param provinceIndex 省份索引，主要便于市设置。
         */
        public BothListAdapter(boolean isLeft, int provinceIndex) {
            this.isLeft = isLeft;
            this.provinceIndex = provinceIndex;
        }

        @Override
        public int getCount() {
            // Example: a right adapter with provinceIndex -1 reports 0 rows, while with index 1
            // after open(false) it reports the 20 entries of 上海's row.
            return isLeft ? currentProvincesArr.length : (provinceIndex >= 0  && currentCityArr.length > provinceIndex) ? currentCityArr[provinceIndex].length : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null for positions outside the current row.
            return isLeft && (currentProvincesArr.length > position && position >= 0) ? currentProvincesArr[position] : ((provinceIndex >= 0 && currentCityArr.length > provinceIndex ) && currentCityArr[provinceIndex].length > position && position >= 0) ? currentCityArr[provinceIndex][position] : null;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (isLeft) {
                if (currentProvincesArr.length > position && position >= 0) {
                    // Inflates once and caches the TextView in the tag, so recycled views skip
                    // findViewById.
                    if (convertView == null) {
                        convertView = mInflater.inflate(R.layout.more_dialog_list_item, null);
                        textV = (TextView) convertView.findViewById(R.id.more_dialog_list_item_text);
                        convertView.setTag(textV);
                    } else {
                        textV = (TextView) convertView.getTag();
                    }
                    // 针对省份居中现实
                    LinearLayout.LayoutParams tvlp = (LinearLayout.LayoutParams) textV.getLayoutParams();
                    // The cast above requires the TextView's parent in more_dialog_list_item to be
                    // a LinearLayout.
                    tvlp.gravity = Gravity.CENTER;
                    textV.setLayoutParams(tvlp);
                    textV.setText(currentProvincesArr[position]);
                    // Only the row equal to currentProvince is highlighted. Every other row gets
                    // the default appearance, which also clears a highlight left on a recycled
                    // view.
                    if (currentProvince != null && currentProvincesArr[position].equals(currentProvince)) {
                        if (mTextColorRes > 0) {
                            textV.setTextColor(mContext.getResources().getColor(mTextColorRes));
                        }
                        if (mTextSizeRes > 0) {
                            textV.setTextSize(TypedValue.COMPLEX_UNIT_SP,mTextSizeRes);
                        }
                    }else{
                        textV.setTextAppearance(mContext, R.style.TextAppear_Theme_txtBottomMenuText);
                    }
                }
            } else {
                // isLeft = false
                if (provinceIndex >= 0 && currentCityArr.length > provinceIndex && currentCityArr[provinceIndex].length > position && position >= 0) {
                    if (convertView == null) {
                        convertView = mInflater.inflate(R.layout.more_dialog_list_item, null);
                        textV = (TextView) convertView.findViewById(R.id.more_dialog_list_item_text);
                        convertView.setTag(textV);
                    } else {
                        textV = (TextView) convertView.getTag();
                    }

                    textV.setText(currentCityArr[provinceIndex][position]);
                    // A city is highlighted only when this column's province is also the selected
                    // one, so a name found under two provinces (朝阳 under both 北京 and 辽宁) is marked
                    // only in the right row.
                    if (currentProvince != null && currentCity != null && (currentProvincesArr.length > provinceIndex  && provinceIndex >= 0)
                            && currentProvincesArr[provinceIndex].equals(currentProvince) && currentCityArr[provinceIndex][position].equals(currentCity) ) {
                        if (mTextColorRes > 0) {
                            textV.setTextColor(mContext.getResources().getColor(mTextColorRes));
                        }

                        if (mTextSizeRes > 0) {
                            textV.setTextSize(TypedValue.COMPLEX_UNIT_SP,mTextSizeRes);
                        }
                    }else{
                        textV.setTextAppearance(mContext, R.style.TextAppear_Theme_txtBottomMenuText);
                    }
                }
            }

            // Out-of-range positions with no recycled view get a blank View, since an adapter's
            // getView must not return null.
            return convertView == null ? new View(mContext) : convertView;
        }
    }


    // *****************左边的省区事件*********************
    // 作为事件的监听
    DialogItemClickListener provinceItemClickListener = new DialogItemClickListener() {
        @Override
        public void onDialogItemClickListener(DialogFragment dialog,int which,Integer indexId,View latestSelectView) {
            if (currentProvincesArr.length > which && which >= 0) {
                // The city is cleared so that no city from the previous province stays highlighted
                // or is returned.
                currentProvince = currentProvincesArr[which];
                currentCity = null;
                // Redrawing moves the highlight to the clicked row, and the right list is then
                // pointed at the same index, which works because both tables are index-aligned.
                leftAdapter.notifyDataSetChanged();
                //一级变更后应该刷新二级
                changeCityListData(which);

                // 选中的省份为不限时，直接返回结果并关闭对话框
                for (int i = 0; i < prefixProvincesArray.length; i++) {
                    // Picking 不限 closes the dialog at once with city null, and mCallback is not
                    // called on this path.
                    if (prefixProvincesArray[i].equals(currentProvince)) {
                        if (returnLocation != null) {
                            returnLocation.returnProviceAndCity(currentProvince, currentCity);
                        }
                        dialog.dismiss();
                        return;
                    }
                }
            }


        }
    };

    // *****************右边的市区事件*********************
    // 作为事件的监听
    DialogItemClickListener cityItemClickListener = new DialogItemClickListener() {
        @Override
        public void onDialogItemClickListener(DialogFragment dialog,int which,Integer indexId,View latestSelectView) {
            // Reads the row from rightAdapter.provinceIndex, which the last province click set, so
            // the city comes from the row the user is looking at.
            if (currentCityArr.length > rightAdapter.provinceIndex && rightAdapter.provinceIndex >= 0) {
                if (currentCityArr[rightAdapter.provinceIndex].length > which && which >= 0) {
                    currentCity = currentCityArr[rightAdapter.provinceIndex][which];
                    // mCallback is told first, then returnLocation gets both names, then the
                    // dialog closes.
                    if (mCallback != null) {
                        mCallback.onItemChange(4);
                    }
                    if (returnLocation != null) {
                        returnLocation.returnProviceAndCity(currentProvince, currentCity);
                    }
                    dialog.dismiss();
                }
            }

        }
    };

    // ***************数据更改*****************
    public void changeCityListData(int provinceIndex) {
        // Needs an earlier open call, because rightAdapter is created there; an index of -1 or one
        // out of range empties the right list.
        this.rightAdapter.provinceIndex = provinceIndex;
        this.rightAdapter.notifyDataSetChanged();

        // Scrolling is skipped when the fragment has no right list view; scrolling to 0 shows the
        // start of the new row.
        if ( this.dialogFragment != null && this.dialogFragment.getRightListView()!=null ) {
            this.dialogFragment.getRightListView().smoothScrollToPosition(0);
        }
    }

    // 左右的适配器
    BothListAdapter leftAdapter, rightAdapter;

    // *****************处理之后的操作*********************
    class MyOnCreateDialogClass implements TwoListViewDialogFragment.MyOnCreateDialog {
        /**
         * Indexes computed in open; values of 0 or -1 leave both lists at their default position.
         */
        int provinceIndex;
        int cityIndex;

        public MyOnCreateDialogClass(int provinceIndex, int cityIndex) {
            this.provinceIndex = provinceIndex;
            this.cityIndex = cityIndex;
        }

        @Override
        public void onCreateDialog() {
            // A cityIndex is applied only when provinceIndex is also above 0.
            if (provinceIndex > 0) {
                    dialogFragment.getLeftListView().setSelection(provinceIndex);
                if (cityIndex > 0) {
                    dialogFragment.getRightListView().setSelection(cityIndex);
                }
            }
        }

    }

    //**************访问省份市区**************
    // 返回所选省份和城市的回调
    public interface ReturnProvinceAndCity {
        /**
         * Called with city null when 不限 is picked as the province.
         */
        public void returnProviceAndCity(String province, String city);
    }

    public String getProvinceAddress() {
        // Holds the last picked or preset province, or null.
        return currentProvince;
    }

    public String getCityAddress() {
        return currentCity;
    }

    /*
     * 获取key在数组中的索引位置
     * @param parent 初始数组
     * @param key 传入对象
     */
    public int getIndexFromArray(String[] parent, String key) {
        // Returns the first case-insensitive match, or -1 when none matches. It returns 0 when the
        // array is empty or the key is null or blank, so 0 alone cannot tell the first entry from
        // missing input.
        if (parent != null && parent.length > 0 && key != null && key.trim().length() > 0) {
            for (int i = 0; i < parent.length; i++) {
                if (parent[i].equalsIgnoreCase(key)) {
                    return i;
                }
            }
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Returns the index of the first row containing the key, ignoring case, and returns 0 both
     * when no row matches and when the input is empty or blank.
     */
    public int getIndexFromArray(String[][] parent, String key) {
        if (parent != null && parent.length > 0 && key != null && key.trim().length() > 0) {
            for (int i = 0; i < parent.length; i++) {
                for (int j = 0; j < parent[i].length; j++) {
                    if (parent[i][j].equalsIgnoreCase(key)) {
                        return i;
                    }
                }
            }
            return 0;
        } else {
            return 0;
        }
    }

    /*
     * 设置当前选择的省份和城市。
     */
    public void setValue(String s1, String s2) {
        // Presets for the next open, which derives the preselected indexes from them; getView
        // highlights only rows that equal them exactly.
        this.currentProvince = s1;
        this.currentCity = s2;
    }
}
