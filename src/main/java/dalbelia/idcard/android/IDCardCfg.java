/*
 * Lets the user pick one of twenty card-type radio buttons and keeps the choice in a text file
 * named idcard.cfg, inside an AndroidWT folder under the path that Common.getSDPath() returns.
 * onCreate reads that file through readtxt, turns the part before the first "==##" into a number
 * with String2Int, and checks the matching button. The save button builds the string "<id>==##END"
 * and hands it to writeCfg, which replaces the file. The file is read and written on the UI
 * thread, and nothing is cached between the two, so the file is the only state the screen shares
 * with later visits. The close button and onStop both end the activity.
 */
package dalbelia.idcard.android;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import com.dalbelia.lisence.Common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

import net.fennelor.app.onejob.R;

public class IDCardCfg extends Activity {

	private static final String TAG = "IDCardCfg";

	/**
	 * Buttons 1 to 16 stand for the stored ids 1 to 16, and buttons 17 to 20 stand for 1100, 1000,
	 * 1003 and 1004; reading and saving use the same mapping.
	 */
	private RadioButton radiobutcardtype1 = null;
	private RadioButton radiobutcardtype2 = null;
	private RadioButton radiobutcardtype3 = null;
	private RadioButton radiobutcardtype4 = null;
	private RadioButton radiobutcardtype5 = null;
	private RadioButton radiobutcardtype6 = null;
	private RadioButton radiobutcardtype7 = null;
	private RadioButton radiobutcardtype8 = null;
	private RadioButton radiobutcardtype9 = null;
	private RadioButton radiobutcardtype10 = null;
	private RadioButton radiobutcardtype11 = null;
	private RadioButton radiobutcardtype12 = null;
	private RadioButton radiobutcardtype13 = null;
	private RadioButton radiobutcardtype14 = null;
	private RadioButton radiobutcardtype15 = null;
	private RadioButton radiobutcardtype16 = null;
	private RadioButton radiobutcardtype17 = null;
	private RadioButton radiobutcardtype18 = null;
	private RadioButton radiobutcardtype19 = null;
	private RadioButton radiobutcardtype20 = null;

	/**
	 * mbutlog writes the selected id to the config file, and butclose finishes the activity.
	 */
	private Button mbutlog = null;
	private Button returnbutlog = null;
	private Button butclose = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView; Android throws an
		// AndroidRuntimeException if a window feature is requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.mipmap.icon_mine_bg);

		radiobutcardtype1 = (RadioButton) findViewById(R.dimen.abc_text_size_title_material_toolbar);
		radiobutcardtype2 = (RadioButton) findViewById(R.dimen.abc_text_size_subtitle_material_toolbar);
		radiobutcardtype3 = (RadioButton) findViewById(R.dimen.abc_config_prefDialogWidth);
		radiobutcardtype4 = (RadioButton) findViewById(R.dimen.abc_dialog_fixed_height_major);
		radiobutcardtype5 = (RadioButton) findViewById(R.dimen.abc_dialog_fixed_height_minor);
		radiobutcardtype6 = (RadioButton) findViewById(R.dimen.abc_dialog_fixed_width_major);
		radiobutcardtype7 = (RadioButton) findViewById(R.dimen.abc_dialog_fixed_width_minor);
		radiobutcardtype8 = (RadioButton) findViewById(R.dimen.abc_dialog_min_width_major);
		radiobutcardtype9 = (RadioButton) findViewById(R.dimen.abc_dialog_min_width_minor);
		radiobutcardtype10 = (RadioButton) findViewById(R.dimen.abc_search_view_text_min_width);
		radiobutcardtype11 = (RadioButton) findViewById(R.dimen.abc_action_bar_content_inset_material);
		radiobutcardtype12 = (RadioButton) findViewById(R.dimen.abc_action_bar_default_padding_end_material);
		radiobutcardtype13 = (RadioButton) findViewById(R.dimen.abc_action_bar_default_padding_start_material);
		radiobutcardtype14 = (RadioButton) findViewById(R.dimen.abc_switch_padding);
		radiobutcardtype15 = (RadioButton) findViewById(R.dimen.activity_horizontal_margin);
		radiobutcardtype16 = (RadioButton) findViewById(R.dimen.abc_action_bar_icon_vertical_padding_material);
		radiobutcardtype17 = (RadioButton) findViewById(R.dimen.abc_action_bar_overflow_padding_end_material);
		radiobutcardtype18 = (RadioButton) findViewById(R.dimen.abc_action_bar_overflow_padding_start_material);
		radiobutcardtype19 = (RadioButton) findViewById(R.dimen.abc_action_bar_stacked_max_height);
		radiobutcardtype20 = (RadioButton) findViewById(R.dimen.abc_action_bar_stacked_tab_max_width);

		// Stays 0 when the file is missing, unreadable or malformed, and 0 matches no button, so
		// in those cases no button starts checked.
		int nMainID = 0;
		String cfg = "";
		// A read failure is only printed; cfg stays empty and the screen still opens.
		try {
			cfg = readtxt();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A saved file holds e.g. "1003==##END", which splits into ["1003", "END"]. The length
		// check rejects content without the marker: an empty string splits into a single element.
		String[] cfgs = cfg.split("==##");
		if (cfgs != null && cfgs.length >= 2) {
			nMainID = String2Int(cfgs[0]);
		}
		// Ids 1 to 16 map straight to buttons 1 to 16, and the four larger ids map to buttons 17
		// to 20, so a stored "1003" checks radiobutcardtype19.
		if (nMainID == 1)
			radiobutcardtype1.setChecked(true);
		if (nMainID == 2)
			radiobutcardtype2.setChecked(true);
		if (nMainID == 3)
			radiobutcardtype3.setChecked(true);
		if (nMainID == 4)
			radiobutcardtype4.setChecked(true);
		if (nMainID == 5)
			radiobutcardtype5.setChecked(true);
		if (nMainID == 6)
			radiobutcardtype6.setChecked(true);
		if (nMainID == 7)
			radiobutcardtype7.setChecked(true);
		if (nMainID == 8)
			radiobutcardtype8.setChecked(true);
		if (nMainID == 9)
			radiobutcardtype9.setChecked(true);
		if (nMainID == 10)
			radiobutcardtype10.setChecked(true);
		if (nMainID == 11)
			radiobutcardtype11.setChecked(true);
		if (nMainID == 12)
			radiobutcardtype12.setChecked(true);
		if (nMainID == 13)
			radiobutcardtype13.setChecked(true);
		if (nMainID == 14)
			radiobutcardtype14.setChecked(true);
		if (nMainID == 15)
			radiobutcardtype15.setChecked(true);
		if (nMainID == 16)
			radiobutcardtype16.setChecked(true);
		if (nMainID == 1100)
			radiobutcardtype17.setChecked(true);
		if (nMainID == 1000)
			radiobutcardtype18.setChecked(true);
		if (nMainID == 1003)
			radiobutcardtype19.setChecked(true);
		if (nMainID == 1004)
			radiobutcardtype20.setChecked(true);

		mbutlog = (Button) findViewById(R.dimen.abc_action_bar_subtitle_bottom_margin_material);
		mbutlog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The first checked button in this order wins. If none is checked the value stays
				// empty and the file becomes "==##END", which splits into ["", "END"]; String2Int
				// turns "" into 0, so nothing is checked on the next visit.
				String strtypeselected = "";
				if (radiobutcardtype1.isChecked())
					strtypeselected = "1";
				else if (radiobutcardtype2.isChecked())
					strtypeselected = "2";
				else if (radiobutcardtype3.isChecked())
					strtypeselected = "3";
				else if (radiobutcardtype4.isChecked())
					strtypeselected = "4";
				else if (radiobutcardtype5.isChecked())
					strtypeselected = "5";
				else if (radiobutcardtype6.isChecked())
					strtypeselected = "6";
				else if (radiobutcardtype7.isChecked())
					strtypeselected = "7";
				else if (radiobutcardtype8.isChecked())
					strtypeselected = "8";
				else if (radiobutcardtype9.isChecked())
					strtypeselected = "9";
				else if (radiobutcardtype10.isChecked())
					strtypeselected = "10";
				else if (radiobutcardtype11.isChecked())
					strtypeselected = "11";
				else if (radiobutcardtype12.isChecked())
					strtypeselected = "12";
				else if (radiobutcardtype13.isChecked())
					strtypeselected = "13";
				else if (radiobutcardtype14.isChecked())
					strtypeselected = "14";
				else if (radiobutcardtype15.isChecked())
					strtypeselected = "15";
				else if (radiobutcardtype16.isChecked())
					strtypeselected = "16";
				else if (radiobutcardtype17.isChecked())
					strtypeselected = "1100";
				else if (radiobutcardtype18.isChecked())
					strtypeselected = "1000";
				else if (radiobutcardtype19.isChecked())
					strtypeselected = "1003";
				else if (radiobutcardtype20.isChecked())
					strtypeselected = "1004";
				
				// The "==##" marker and the "END" trailer make the split in onCreate yield two
				// parts, which its length check requires.
				String cfg = "";
				cfg += strtypeselected;
				cfg += "==##";
				cfg += "END";
				boolean saved;
				// writeCfg returns false only when the storage path is empty. An IOException while
				// creating or writing the file lands in the catch and shows the same failure
				// toast.
				try {
					saved = writeCfg(cfg);
					if (saved)
					Toast.makeText(getApplicationContext(), "设置成功", Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(getApplicationContext(), "设置失败", Toast.LENGTH_SHORT).show();
				} catch (IOException e) {
					Toast.makeText(getApplicationContext(), "设置失败", Toast.LENGTH_SHORT).show();
				}

			}
		});

		returnbutlog = (Button) findViewById(R.dimen.abc_action_bar_subtitle_top_margin_material);
		returnbutlog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

			}
		});
		
		butclose = (Button) findViewById(R.dimen.abc_action_button_min_height_material);

		butclose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Returns false without touching the disk when getSDPath gives an empty string, and true after
	 * a write otherwise; file errors surface as IOException. The folder is created when absent,
	 * and any old idcard.cfg is deleted and recreated, so the append-mode stream starts on an
	 * empty file and the result holds only the new content.
	 */
	public boolean writeCfg(String content) throws IOException {

		Common common = new Common();
		boolean fleg = true;
		String paths = common.getSDPath();
		if (paths.equals("") || paths == null)
			return false;

		paths = paths + "/AndroidWT";

		StringBuffer sb = new StringBuffer();

		File dir = new File(paths);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		File cfgFile = new File(paths + "/" + "idcard.cfg");
		if (cfgFile.exists()) {
			cfgFile.delete();
		}
		cfgFile.createNewFile();

		FileOutputStream out = new FileOutputStream(cfgFile, true);

		// The loop body runs once, so the content is written exactly once, as UTF-8 bytes.
		for (int i = 0; i < 1; i++) {
			sb.append(content);
			out.write(sb.toString().getBytes("utf-8"));
		}

		out.close();

		return fleg;
	}

	/**
	 * Returns 0 for null, empty or non-numeric text such as "END" or "12a", and only prints the
	 * parse error. Since 0 matches no button, such input leaves every button unchecked.
	 */
	public int String2Int(String text) {
		int nRet = 0;
		if (text == null || text.equals(""))
			return nRet;
		try {
			nRet = Integer.parseInt(text);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return nRet;
	}

	/**
	 * Returns an empty string when the storage path is empty or idcard.cfg does not exist. Lines
	 * are concatenated with their line breaks dropped, and the result goes to onCreate, which
	 * splits it on "==##".
	 */
	public String readtxt() throws IOException {

		Common common = new Common();
		String paths = common.getSDPath();
		if (paths.equals("") || paths == null)
			return "";

		paths = paths + "/AndroidWT/idcard.cfg";
		String content = "";

		File file = new File(paths);

		if (file.exists()) {
			FileReader fileReader = new FileReader(paths);
			BufferedReader br = new BufferedReader(fileReader);
			String r = br.readLine();

			while (r != null) {
				content += r;
				r = br.readLine();
			}
			br.close();
			fileReader.close();
		}
		return content;
	}

	/**
	 * Finishing in onStop means this screen is not kept once it stops being visible, for example
	 * after the user switches away from the app.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		finish();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else {

			int i = this.getResources().getConfiguration().orientation;
		}
	}
}
