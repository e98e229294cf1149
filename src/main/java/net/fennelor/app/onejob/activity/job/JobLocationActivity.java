/*
 * Shows a job's location on a Baidu map, with a marker and an info window carrying the place name.
 * It can also hand the same point to an installed external map app. onCreate builds the fixed list
 * of known map apps first, then the views and listeners, then init. init reads "ll", "name" and
 * "address" from the intent, draws the position and filters the known apps down to those found on
 * the device. A bottom dialog lists the installed apps, and picking one formats that app's URI
 * template with the coordinates and name and starts it.
 */
package net.fennelor.app.onejob.activity.job;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;
import net.fennelor.app.onejob.util.Loger;

public class JobLocationActivity extends BaseFragmentActivity {

    private static final Loger loger = Loger.getLoger(JobLocationActivity.class);

    private String ll;

    private String name;

    private String address;

    private MapView mMapView = null;

    private TextView tvTitle;

    /**
     * This list is static and so shared across instances. initAppAndInvokeStrings clears and
     * refills it on every onCreate, which keeps it at exactly two entries instead of growing.
     */
    private static List<AppInfo> mapInvokers = new ArrayList<>();

    /**
     * These are the per-instance entries of mapInvokers whose app appears installed. They are in
     * the same order and feed both the dialog adapter and the item-click lookup.
     */
    private List<AppInfo> installedMapApps = new ArrayList<>();

    private String lat;

    private String lon;

    private ListAdapter appsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before init, because checkInstalledMapApps iterates mapInvokers.
        initAppAndInvokeStrings();

        // initView must come before init: showPosition draws on mMapView, which is only looked up
        // in initView.
        initView();
        initListener();
        init();
    }

    @Override
    public void initView() {

        setContentView(R.layout.activity_job_location);

        mMapView = (MapView) findViewById(R.id.bmapView);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("位置");
    }

    @Override
    public void initListener() {


        findViewById(R.id.leftContainer).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );

        findViewById(R.id.otherLocation).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // With no known map app detected, only a toast is shown. The dialog and
                        // its adapter are used only when at least one app was found.
                        if (installedMapApps.isEmpty()) {
                            Toast.makeText(JobLocationActivity.this, "未安装常用地图客户端", Toast.LENGTH_SHORT).show();
                        } else {
                            showAppDialog();
                        }

                    }
                }
        );

    }

    private void showAppDialog() {

        final Dialog dialog = new Dialog(this, R.style.dialog);
        // requestFeature has to come before setContentView on the dialog's window, or the platform
        // throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setContentView(R.layout.dialog_map_list);
        dialog.setTitle(null);

        dialog.findViewById(R.id.iv_map_dismiss).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                }

        );

        ListView listView = (ListView) dialog.findViewById(R.id.re_map_app_list);

        listView.setAdapter(appsAdapter);

        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // The list position indexes installedMapApps directly, because the adapter
                        // shows that same list in the same order.
                        AppInfo appInfo = installedMapApps.get(position);
                        invokeMapApp(appInfo);
                        dialog.dismiss();
                    }
                }
        );

        dialog.show();

    }

    @Override
    public void init() {

        readIntentParams();
        showPosition();
        checkInstalledMapApps();
    }

    /**
     * This describes one external map app. uri is a format template with four %s slots, filled in
     * order with lat, lon, name and address by createInvokeString.
     */
    private class AppInfo {

        public String pkg;          // 包名

        public String name;         // 名称

        public int icon;             // 图标

        public String uri;

        AppInfo(String pkg, String name, String uri, int icon) {
            this.pkg = pkg;
            this.name = name;
            this.uri = uri;
            this.icon = icon;
        }
    }

    private class InstalledAppListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return installedMapApps.size();
        }

        @Override
        public Object getItem(int position) {
            return installedMapApps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row view is inflated for every call, and convertView is ignored, so each row
            // shows the app's name and icon.
            AppInfo appInfo = installedMapApps.get(position);

            View view = LayoutInflater.from(JobLocationActivity.this).inflate(R.layout.item_map_app, null);
            TextView mapName = (TextView) view.findViewById(R.id.name);
            mapName.setText(appInfo.name);
            ImageView imageView = (ImageView) view.findViewById(R.id.icon);
            imageView.setImageResource(appInfo.icon);

            return view;
        }
    }

    private void showPosition() {
        // This requires lat and lon to hold decimal numbers. parseDouble throws on null or
        // non-numeric text.
        LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));

        //定制Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_location);

        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .position(latLng)
                .icon(bitmap);
        //在地图上添加Marker，并显示
        BaiduMap mBaiduMap = mMapView.getMap();
        mBaiduMap.addOverlay(option);

        MapStatus.Builder builder = new MapStatus.Builder();
        // Zoom level 18 centres the map closely on the single marker.
        builder.target(latLng).zoom(18.0f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

        View view = LayoutInflater.from(this).inflate(R.layout.inforwindow, null);

        TextView textView = (TextView) view.findViewById(R.id.tv_infor_name);
        textView.setText(name);

        // The info window is built from the inflated name view. The map_windowflow_height
        // dimension sets its vertical offset from the point, so it sits above the marker icon.
        InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view), latLng, (int) getResources().getDimension(R.dimen.map_windowflow_height), null);

        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    private void checkInstalledMapApps() {

        for (AppInfo appInfo : mapInvokers) {
            String pkg = appInfo.pkg;
            // An app counts as installed when its data directory exists under /data/data.
            if (isInstallByread(pkg)) {
                installedMapApps.add(appInfo);
            }
        }

        // The adapter reads installedMapApps live, so it is created after the list has been
        // filled.
        appsAdapter = new InstalledAppListAdapter();
    }

    private void readIntentParams() {

        ll = getIntent().getStringExtra("ll");
        name = getIntent().getStringExtra("name");
        address = getIntent().getStringExtra("address");

        // "ll" is "lon,lat"
        lat = ll.split(",")[1];
        lon = ll.split(",")[0];
    }

    private boolean isInstallByread(String packageName) {
        return new File("/data/data/" + packageName).exists();
    }

    private void initAppAndInvokeStrings() {

        // Clearing first stops repeated activity creations from adding duplicate entries to the
        // shared static list.
        mapInvokers.clear();

        AppInfo gaodeInfo = new AppInfo(
                "com.autonavi.minimap",
                "高德地图",
                "androidamap://viewMap?lat=%s&lon=%s&sourceApplication=%s&poiname=%s&dev=0",
                R.drawable.icon_gaode_map);

        AppInfo baiduInfo = new AppInfo(
                "com.baidu.BaiduMap",
                "百度地图",
                "intent://map/marker?location=%s,%s&title=%s&content=%s#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end",
                R.drawable.icon_baidu_map);

        // The Baidu entry is added first, so the dialog lists it above the other app when both are
        // installed.
        mapInvokers.add(baiduInfo);
        mapInvokers.add(gaodeInfo);

    }

    private String createInvokeString(String uriTemplate) {

        // For example, with lat "39.91" and lon "116.40", the Baidu template yields
        // location=39.91,116.40 with title set to the name and content set to the address. The
        // other template puts name into sourceApplication and address into poiname.
        return String.format(uriTemplate, lat, lon, name, address);
    }

    private void invokeMapApp(AppInfo appInfo) {

        String invokeUri = createInvokeString(appInfo.uri);

        if (invokeUri != null) {

            try {
                // Intent.getIntent parses the "intent:" form, with its action, scheme and package
                // in the #Intent fragment. A plain URI such as the androidamap one becomes an
                // ACTION_VIEW intent on that URI. A parse error or a missing target app is caught
                // and logged.
                Intent intent = Intent.getIntent(invokeUri);
                startActivity(intent);
            } catch (Exception ex) {
                loger.e("Invoke map app failed, pkg=" + appInfo.pkg + ", uri=" + invokeUri + ", " + ex.getMessage(), ex);
            }

        } else {
            loger.e("Can find map app invoke uri, pkg=" + appInfo.pkg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The MapView needs the activity lifecycle forwarded to it: onResume, onPause and
        // onDestroy are each passed on after super.
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }
}
