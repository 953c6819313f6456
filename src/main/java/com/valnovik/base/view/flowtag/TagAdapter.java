/*
 * Adapter that keeps tag items in a list and builds a new view for each item from an overridable
 * layout, writing text into its tv_tag TextView. A String item shows itself; any other item shows
 * what setTag returns for its index, which is empty unless overridden. Data comes in through
 * onlyAddAll or clearAndAddAll, and both notify observers. Even positions report as initially
 * selected.
 */
package com.valnovik.base.view.flowtag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnovik.base.R;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter<T> extends BaseAdapter implements OnInitSelectedPosition {

    private final Context mContext;
    protected List<T> mDataList ;


    public TagAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return mDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        //在这里选择布局
        View view = LayoutInflater.from(mContext).inflate(setItemView(), null);
        //初始化部件
        TextView textView = view.findViewById(R.id.tv_tag);
        T t = mDataList.get(i);
        if (t instanceof String){
            //设置数据
            textView.setText((String) t);
        }else {
            // Items that are not Strings need setTag overridden, or the tag shows empty text.
            textView.setText(setTag(i));
        }
        return view;
    }

    /**
     * 布局
     * @return
     */
    protected int setItemView(){
        return R.layout.tag_item;
    }

    /**
     * 数据，默认是字符串
     * @param i 标签的下标
     * @return
     */
    protected String setTag(int i) {
        return "";
    }

    /**
     * 增加数据
     * @param list
     */
    public void  onlyAddAll(List<T> list){
        mDataList.addAll(list);
        notifyDataSetChanged();//通知控件进行渲染
    }

    /**
     * 重置数据
     * @param list
     */
    public void  clearAndAddAll(List<T> list){
        mDataList.clear();
        // The list is cleared first, then onlyAddAll adds the items and sends the notification.
        onlyAddAll(list);
    }

    @Override
    public boolean isSelectedPosition(int position) {
        // Positions 0, 2 and 4 give true; 1 and 3 give false.
        return position % 2 == 0;
    }
}
