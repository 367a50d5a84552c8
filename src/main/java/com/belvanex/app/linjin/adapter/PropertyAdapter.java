/*
 * Binds a list of string maps to rows of three text views, read from the keys "title", "body" and
 * "time". Rows reuse their inflated views through a tag holder. The read state is fixed at
 * construction and colours every title the same way. setList only swaps the backing list and does
 * not call notifyDataSetChanged, so the caller must do that after swapping.
 */
package com.belvanex.app.linjin.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvanex.app.linjin.R;

import java.util.List;
import java.util.Map;

/**
 * Shows one row per notice of the list (title, body, time); the title colour follows one read
 * state shared by every row.
 */
public class PropertyAdapter extends BaseAdapter {
  
  private Activity activity;
  private List<Map<String,String>> list;
  private int readstate;
  public PropertyAdapter(Activity activity,List<Map<String,String>> list,int readstate){
    this.activity = activity;
    this.list = list;
    this.readstate = readstate;
  }
  public void setList(List<Map<String,String>> list){
    this.list = list;
  }
  public int getCount() {
    // A null list counts as zero rows, so the list shows nothing instead of failing.
    return list == null ? 0 : list.size();
  }

  public Object getItem(int arg0) {
    return list.get(arg0);
  }

  public long getItemId(int arg0) {
    // Every row reports id 0, so ids cannot tell rows apart.
    return 0;
  }

  public View getView(int position, View v, ViewGroup arg2) {
    ViewHoder hoder;
    if(v == null){
      hoder = new ViewHoder();
      v = activity.getLayoutInflater().inflate(R.layout.item_property_list, null);
      hoder.news_title = (TextView)v.findViewById(R.id.news_title);
      hoder.news_body = (TextView)v.findViewById(R.id.news_body);
      hoder.news_time = (TextView)v.findViewById(R.id.news_time);
      v.setTag(hoder);
    }else{
      hoder = (ViewHoder)v.getTag();
    }
    // Missing keys give null, which setText shows as empty text.
    Map<String,String> item = list.get(position);
    hoder.news_title.setText(item.get("title"));
    hoder.news_body.setText(item.get("body"));
    hoder.news_time.setText(item.get("time"));
    
    // A readstate of 0 picks text_color_45 and 1 picks text_color_83. Any other value leaves the
    // title colour as it already is on the view.
    switch (readstate) {
      case 0://未读
        hoder.news_title.setTextColor(activity.getResources().getColor(R.color.text_color_45));
        break;
      case 1://已读
        hoder.news_title.setTextColor(activity.getResources().getColor(R.color.text_color_83));
        break;
      default:
        break;
    }
    return v;
  }
  private class ViewHoder{
    TextView news_title;
    TextView news_body;
    TextView news_time;
  }
}
