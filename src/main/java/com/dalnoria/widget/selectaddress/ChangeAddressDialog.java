package com.dalnoria.widget.selectaddress;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dalnoria.R;
import com.dalnoria.widget.wheelpicker.core.AbstractWheelPicker;
import com.dalnoria.widget.wheelpicker.view.WheelCurvedPicker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Province / city / district picker: three linked wheels over assets/region.json, which maps each
 * province to its cities and each city to its districts, all named without 省 and 市.
 */
public class ChangeAddressDialog extends Dialog {

    public interface OnAddressCListener {
        void onClick(String province, String city, String area);
    }

    private final JSONObject regions;
    private WheelCurvedPicker wv_province, wv_city, wv_area;
    private List<String> provinces, cities, areas;
    private String startProvince, startCity, startArea;
    private OnAddressCListener listener;

    public ChangeAddressDialog(Activity activity) {
        super(activity, R.style.myPopupWindow);
        regions = readRegions(activity);
    }

    // 设置默认选中的省、市、区，需在show()之前调用
    public void setAddress(String province, String city, String area) {
        startProvince = province;
        startCity = city;
        startArea = area;
    }

    public void setAddresskListener(OnAddressCListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_address);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        wv_province = (WheelCurvedPicker) findViewById(R.id.wv_province);
        wv_city = (WheelCurvedPicker) findViewById(R.id.wv_city);
        wv_area = (WheelCurvedPicker) findViewById(R.id.wv_area);

        provinces = keys(regions);
        wv_province.setData(provinces);
        wv_province.setItemIndex(provinces.indexOf(startProvince));
        showCities(startCity);
        showAreas(startArea);

        wv_province.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {
            @Override
            public void onWheelSelected(int index, String data) {
                showCities(null);
                showAreas(null);
            }
        });
        wv_city.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {
            @Override
            public void onWheelSelected(int index, String data) {
                showAreas(null);
            }
        });
        findViewById(R.id.dialog_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.dialog_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(selected(provinces, wv_province), selected(cities, wv_city), selected(areas, wv_area));
                }
                dismiss();
            }
        });
    }

    // 按省份刷新城市，选中 city（找不到则选第一个）
    private void showCities(String city) {
        cities = keys(regions.optJSONObject(selected(provinces, wv_province)));
        wv_city.setData(cities);
        wv_city.setItemIndex(cities.indexOf(city));
    }

    private void showAreas(String area) {
        JSONObject cityMap = regions.optJSONObject(selected(provinces, wv_province));
        JSONArray array = cityMap == null ? null : cityMap.optJSONArray(selected(cities, wv_city));
        areas = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            areas.add(array.optString(i));
        }
        wv_area.setData(areas);
        wv_area.setItemIndex(areas.indexOf(area));
    }

    private static String selected(List<String> list, WheelCurvedPicker wheel) {
        return list.isEmpty() ? "" : list.get(wheel.getItemIndex());
    }

    private static List<String> keys(JSONObject object) {
        List<String> list = new ArrayList<>();
        if (object != null) {
            Iterator<String> it = object.keys();
            while (it.hasNext()) {
                list.add(it.next());
            }
        }
        return list;
    }

    private static JSONObject readRegions(Activity activity) {
        try {
            InputStream in = activity.getAssets().open("region.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return new JSONObject(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("assets/region.json", e);
        }
    }
}
