/*
 * Fills an Android Spinner from strings of the form "text|id" and reads back the chosen entry. The
 * constructor parses the array into Pair items and installs an ArrayAdapter using the
 * R.layout.spinner row layout right away, so the getters work as soon as the object exists. Each
 * getter asks the Spinner for its current selection and returns null when there is none.
 */
package cn.velnorex.mobile.owner.util;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import cn.velnorex.mobile.owner.model.Pair;
import cn.velnorex.yl.R;

import java.util.ArrayList;
import java.util.List;

public class SpinnerAdapter {
    private Spinner spinner;
    private String[] array;
    private Context mContext;
    private Pair selectItem;

    public SpinnerAdapter(Context mContext, Spinner spinner, String[] array){
        this.mContext = mContext;
        this.spinner = spinner;
        this.array = array;
        this.selectList();
    }

    //选择列表
    private void selectList() {
        String[] states = array;
        List<Pair> lst=new ArrayList<Pair>();
        for (String state : states) {
            // The pipe is wrapped in a character class because a bare | is regex alternation. An
            // entry without a pipe throws ArrayIndexOutOfBoundsException on the next line, and any
            // text after a second pipe is ignored.
            String sText = state.split("[|]")[0];
            String sId = state.split("[|]")[1];
            // Pair is built id first, then text.
            Pair sp = new Pair(sId ,sText);
            lst.add(sp);
        }
        ArrayAdapter<Pair> adp = new ArrayAdapter<Pair>(mContext, R.layout.spinner, lst);
        spinner.setAdapter(adp);
    }

    //获取选择结果
    public Pair getSelectItem(){
        Pair selectedItem;
        if(spinner.getSelectedItem() != null) {
            // Also keeps the selection in the selectItem field before returning it.
            selectItem = (Pair) spinner.getSelectedItem();
            selectedItem = (Pair) spinner.getSelectedItem();
        }else{
            selectedItem = null;
        }
        return selectedItem;
    }

    //获取选择结果Id
    public String getSelectItemId(){
        if(spinner.getSelectedItem() != null){
           return ((Pair) spinner.getSelectedItem()).getId();
        }
        return null;
    }

    //获取选择结果value
    public String getSelectItemValue(){
        if(spinner.getSelectedItem() != null){
            return ((Pair) spinner.getSelectedItem()).getValue();
        }
        return null;
    }
}
