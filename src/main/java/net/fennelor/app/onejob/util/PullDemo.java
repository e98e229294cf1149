/*
 * Reads a class-path XML resource of nested "p", "c" and "a" elements with XmlPullParser and turns
 * it into lists and lookups, reading each element's attribute 0 as an id and attribute 1 as a name
 * by position. Each method opens the resource through a class loader, walks the event stream once,
 * and creates its result list when it handles the START_DOCUMENT event. getsecondpull,
 * getthirdpull and getSuzhouLocation filter child elements by the name of the parent element seen
 * last, held in the static fields lastProvince, lastCity and parentName. None of these fields is
 * reset when a call starts.
 */
package net.fennelor.app.onejob.util;

import android.content.Context;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.fennelor.app.onejob.DataDictBean;
import net.fennelor.app.onejob.entity.SelectEntity;
import net.fennelor.app.onejob.find.item.CityItem;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PullDemo {

	/**
	 * Name (attribute 1) of the "p" start tag getsecondpull saw last. Each following "c" is kept
	 * only when this equals the requested province, so the filter depends on document order, not
	 * on nesting checks.
	 */
	private static String lastProvince;
	/**
	 * Name of the city whose "c" tag was seen last; getthirdpull compares it for each following
	 * "a". It is kept between calls like lastProvince.
	 */
	private static String lastCity;
	/**
	 * Attribute 1 of the "c" start tag getSuzhouLocation saw last. It stays set until the next "c"
	 * and between calls.
	 */
	static String parentName;

	/**
	 * 省份出始化
	 */
	public static List<DataDictBean> getpull(String xml) {

		// Stays null until the START_DOCUMENT event is handled. If the parser throws before that,
		// the catch blocks swallow the error and null is returned.
		List<DataDictBean> dataDictBeanList = null;
		String tagname = "";
		DataDictBean dataDictBean = null;

		try {
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory
					.newInstance();
			// 获取XmlPullParser的实例
			XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
			Log.i("123", "------->fis2222");
			InputStream fis = PullDemo.class.getClassLoader()
					.getResourceAsStream(xml);
			xmlPullParser.setInput(fis, "UTF-8");
			// Right after setInput the parser reports START_DOCUMENT, so the first loop pass
			// creates the list.
			int eventType = xmlPullParser.getEventType();
			// 当前指针不是文档末尾时，则循环
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					dataDictBeanList = new ArrayList<DataDictBean>();
					break;
				case XmlPullParser.START_TAG:
					// 获取当前标签名称
					tagname = xmlPullParser.getName();
					if ("root".equals(tagname)) {
						break;
					}
					// A "p" start tag opens a bean, but the bean is only added when its end tag
					// arrives. Nested "c"/"a" tags in between leave it untouched because only "p"
					// is handled here.
					if ("p".equals(tagname)) {
						dataDictBean = new DataDictBean();
						// Attributes are read by index, so the resource must list the id first and
						// the name second on every "p", whatever the attributes are called.
						String name = xmlPullParser.getAttributeValue(1);
						String id = xmlPullParser.getAttributeValue(0);
						dataDictBean.setName(name);
						dataDictBean.setId(id);
					}
					break;
				case XmlPullParser.END_TAG:
					tagname = xmlPullParser.getName();
					// Each province is added exactly once, on its closing tag. A "p" left unclosed
					// at a parse error is therefore not in the returned list.
					if ("p".equals(tagname)) {
						// 当一个"p"被完全读完时，就将这个对象加入到dataDictBeanList中
						dataDictBeanList.add(dataDictBean);
					}
					tagname = "";
					break;
				case XmlPullParser.TEXT:
					break;

				default:
					break;
				}
				// 用xmlPullParser.next()方法跳到下一个节点
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			// The error is only printed. The method still returns whatever was collected before
			// the failure, for example the provinces read before a malformed element.
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			Log.i("123", "filenofound");
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return dataDictBeanList;
	}

	/**
	 * 城市初始化
	 */
	public static List<DataDictBean> getsecondpull(String xml, Context context,
			String province) {
		// The Context is used only to reach a class loader for the resource.
		List<DataDictBean> dataDictBeanList = null;
		String tagname = "";
		try {
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory
					.newInstance();
			// 获取XmlPullParser的实例
			XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
			Log.i("123", "--------xml" + xml);
			InputStream fis = context.getClass().getClassLoader()
					.getResourceAsStream(xml);
			xmlPullParser.setInput(fis, "UTF-8");
			int eventType = xmlPullParser.getEventType();
			// 当前指针不是文档末尾时，则循环
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					dataDictBeanList = new ArrayList<DataDictBean>();
					break;
				case XmlPullParser.START_TAG:
					// 获取当前标签名称
					tagname = xmlPullParser.getName();
					if ("root".equals(tagname)) {
						break;
					}
					if ("p".equals(tagname)) {
						// The break skips the "c" branch. The province name is only remembered for
						// the following "c" tags and is compared with equals, so the match is
						// exact and case-sensitive.
						lastProvince = xmlPullParser.getAttributeValue(1);
						break;
					} else if ("c".equals(tagname)) {
						// lastProvince is set only by a "p" start tag, so a "c" must follow some "p".
						if (lastProvince.equals(province)) {
							// Example: with province "A" and a document p A{c 1, c 2}, p B{c 3},
							// lastProvince is "A" for c 1 and c 2 and "B" for c 3, giving [1, 2]
							// with ids and names.
							String name = xmlPullParser.getAttributeValue(1);
							DataDictBean dataDictBean = new DataDictBean();
							dataDictBean.setName(name);
							dataDictBean.setId(xmlPullParser
									.getAttributeValue(0));
							dataDictBeanList.add(dataDictBean);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					tagname = xmlPullParser.getName();
					// End tags do not change the result here. The province filter relies on the
					// next "p" start tag overwriting lastProvince.
					if ("c".equals(tagname)) {
						break;
					} else if ("p".equals(tagname)) {
						break;
					}
					tagname = "";
					break;
				case XmlPullParser.TEXT:
					break;

				default:
					break;
				}
				// 用xmlPullParser.next()方法跳到下一个节点
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			Log.i("123", "filenofound");
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return dataDictBeanList;
	}

	/**
	 * 初始化城市区县
	 */
	public static List<DataDictBean> getthirdpull(String xml, Context context,
			String city) {
		// Like getsecondpull, but one level down: "a" elements are kept when the last "c" name
		// equals city.
		List<DataDictBean> dataDictBeanList = null;
		String tagname = "";
		try {
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory
					.newInstance();
			// 获取XmlPullParser的实例
			XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
			Log.i("123", "--------xml" + xml);
			InputStream fis = context.getClass().getClassLoader()
					.getResourceAsStream(xml);
			xmlPullParser.setInput(fis, "UTF-8");
			int eventType = xmlPullParser.getEventType();
			// 当前指针不是文档末尾时，则循环
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					dataDictBeanList = new ArrayList<DataDictBean>();
					break;
				case XmlPullParser.START_TAG:
					// 获取当前标签名称
					tagname = xmlPullParser.getName();
					if ("root".equals(tagname)) {
						break;
					}
					// lastCity is set from every "c" regardless of its province. If two provinces
					// contain a city with the same name, the areas of both are returned together,
					// in document order.
					if ("c".equals(tagname)) {
						lastCity = xmlPullParser.getAttributeValue(1);
						break;
					} else if ("a".equals(tagname)) {
						if (lastCity.equals(city)) {
							// Only the name is set on these beans. setId is never called, unlike
							// the province and city lists.
							String name = xmlPullParser.getAttributeValue(1);
							DataDictBean dataDictBean = new DataDictBean();
							dataDictBean.setName(name);
							dataDictBeanList.add(dataDictBean);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					tagname = xmlPullParser.getName();
					if ("a".equals(tagname)) {
						break;
					}
					tagname = "";
					break;
				case XmlPullParser.TEXT:
					break;

				default:
					break;
				}
				// 用xmlPullParser.next()方法跳到下一个节点
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			Log.i("123", "filenofound");
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return dataDictBeanList;
	}

	/**
	 * id获取名字
	 */
	public static String aboutIdGetPull(String xml, Context context, String id) {
		// Collects all three levels into one list to search it afterwards.
		List<DataDictBean> dataDictBeanList = null;
		String tagname = "";
		try {
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory
					.newInstance();
			// 获取XmlPullParser的实例
			XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
			Log.i("123", "--------xml" + xml);
			InputStream fis = context.getClass().getClassLoader()
					.getResourceAsStream(xml);
			xmlPullParser.setInput(fis, "UTF-8");
			int eventType = xmlPullParser.getEventType();
			// 当前指针不是文档末尾时，则循环
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					dataDictBeanList = new ArrayList<DataDictBean>();
					break;
				case XmlPullParser.START_TAG:
					// 获取当前标签名称
					tagname = xmlPullParser.getName();
					if ("root".equals(tagname)) {
						break;
					} else if ("p".equals(tagname) || "c".equals(tagname)
							|| "a".equals(tagname)) {
						// Provinces, cities and areas go into the same flat list in document
						// order. An id shared by two levels resolves to whichever element comes
						// first.
						DataDictBean dataDictBean = new DataDictBean();
						String name = xmlPullParser.getAttributeValue(1);
						dataDictBean.setName(name);
						dataDictBean.setId(xmlPullParser.getAttributeValue(0));
						dataDictBeanList.add(dataDictBean);
					}
					break;
				case XmlPullParser.END_TAG:
					tagname = xmlPullParser.getName();
					if ("c".equals(tagname)) {
						break;
					} else if ("p".equals(tagname)) {
						break;
					}
					tagname = "";
					break;
				case XmlPullParser.TEXT:
					break;

				default:
					break;
				}
				// 用xmlPullParser.next()方法跳到下一个节点
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			Log.i("123", "filenofound");
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String foundName = null;
		// Linear scan that stops at the first bean whose id equals the argument. A null id or no
		// match returns null.
		for (int i = 0; i < dataDictBeanList.size(); i++) {
			if (id != null && id.equals(dataDictBeanList.get(i).getId())) {
				foundName = dataDictBeanList.get(i).getName();
				break;
			}
		}
		return foundName;
	}

	/**
	 * 通过名字去byid
	 */
	public static String aboutNameGetId(String xml, Context context,
			String province) {
		// Despite the parameter name, the search covers every "p", "c" and "a" element, not only
		// provinces.
		List<DataDictBean> dataDictBeanList = null;
		String tagname = "";
		try {
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory
					.newInstance();
			// 获取XmlPullParser的实例
			XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
			Log.i("123", "--------xml" + xml);
			InputStream fis = context.getClass().getClassLoader()
					.getResourceAsStream(xml);
			xmlPullParser.setInput(fis, "UTF-8");
			int eventType = xmlPullParser.getEventType();
			// 当前指针不是文档末尾时，则循环
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					dataDictBeanList = new ArrayList<DataDictBean>();
					break;
				case XmlPullParser.START_TAG:
					// 获取当前标签名称
					tagname = xmlPullParser.getName();
					if ("root".equals(tagname)) {
						break;
					} else if ("p".equals(tagname) || "c".equals(tagname)
							|| "a".equals(tagname)) {
						DataDictBean dataDictBean = new DataDictBean();
						String name = xmlPullParser.getAttributeValue(1);
						dataDictBean.setName(name);
						dataDictBean.setId(xmlPullParser.getAttributeValue(0));
						dataDictBeanList.add(dataDictBean);
					}
					break;
				case XmlPullParser.END_TAG:
					tagname = xmlPullParser.getName();
					if ("c".equals(tagname)) {
						break;
					} else if ("p".equals(tagname)) {
						break;
					}
					tagname = "";
					break;
				case XmlPullParser.TEXT:
					break;

				default:
					break;
				}
				// 用xmlPullParser.next()方法跳到下一个节点
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			Log.i("123", "filenofound");
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String foundId = null;
		for (int i = 0; i < dataDictBeanList.size(); i++) {
			// Matching uses contains, not equals, and the first hit in document order wins. If a
			// province named "AB" precedes a city named "A", searching "A" returns the province's
			// id.
			if (province != null && dataDictBeanList.get(i).getName().contains(province)) {
				foundId = dataDictBeanList.get(i).getId();
				break;
			}
		}
		return foundId;
	}

	// 获取职位频道分类的数据
	public static List<SelectEntity> getJobClassfy(String xml, Context context)
			throws Throwable {
		// This method has no try block. Parser and I/O errors propagate to the caller through the
		// declared Throwable.
		List<SelectEntity> jobList = null;
		SelectEntity jobEntity = null;
		XmlPullParserFactory pullParserFactory = XmlPullParserFactory
				.newInstance();
		// 获取XmlPullParser的实例
		XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
		Log.i("123", "--------xml" + xml);
		InputStream fis = PullDemo.class.getClassLoader()
				.getResourceAsStream(xml);
		xmlPullParser.setInput(fis, "UTF-8");
		int eventType = xmlPullParser.getEventType();
		// 当前指针不是文档末尾时，则循环
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				jobList = new ArrayList<SelectEntity>();
				break;
			case XmlPullParser.START_TAG:
				String name = xmlPullParser.getName();

				// Each "p" starts a new category entity, with id from attribute 0 and name from
				// attribute 1.
				if ("p".equals(name)) {
					jobEntity = new SelectEntity();
					jobEntity.setId(xmlPullParser.getAttributeValue(0));
					jobEntity.setName(xmlPullParser.getAttributeValue(1));

				}
				// A "c" outside any "p" finds jobEntity null and is skipped. A "c" inside one
				// becomes a child entry.
				if (jobEntity != null) {
					if ("c".equals(name)) {
						// The constructor receives attribute 1 first, then attribute 0, the
						// reverse of the setter order used for the parent.
						jobEntity.getSubList().add(
								new SelectEntity(xmlPullParser
										.getAttributeValue(1), xmlPullParser
										.getAttributeValue(0)));

					}
				}

				break;
			case XmlPullParser.END_TAG:

				if ("p".equals(xmlPullParser.getName())) {

					// The finished category is added on its closing tag. Clearing jobEntity then
					// stops stray "c" tags from attaching to it.
					jobList.add(jobEntity);
					jobEntity = null;
				}
				break;

			case XmlPullParser.TEXT:
				break;

			default:
				break;
			}
			// 用xmlPullParser.next()方法跳到下一个节点
			eventType = xmlPullParser.next();
		}

		return jobList;

	}

	/**
	 * 找省份
	 * 
	 * @param xml
	 * @param context
	 * @return
	 * @throws Throwable
	 */
	public static ArrayList<String> getloacationOfPrince(String xml,
			Context context) throws Throwable {
		// Returns province names only, in document order, for use as a flat picker list.
		ArrayList<String> princeItemList = null;
		XmlPullParserFactory pullParserFactory = XmlPullParserFactory
				.newInstance();
		// 获取XmlPullParser实例
		XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
		Log.i("123", "--------xml" + xml);
		InputStream fis = PullDemo.class.getClassLoader()
				.getResourceAsStream(xml);
		xmlPullParser.setInput(fis, "UTF-8");
		int eventType = xmlPullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				princeItemList = new ArrayList<String>();
				break;

			// START_TAG has no break, so it runs on into the END_TAG case. That case changes
			// nothing, so each "p" contributes its name once.
			case XmlPullParser.START_TAG:
				String tagname = xmlPullParser.getName();
				if ("p".equals(tagname)) {
					princeItemList.add(xmlPullParser.getAttributeValue(1));
				}
			case XmlPullParser.END_TAG:
				if ("p".equals(xmlPullParser.getName())) {

				}
				break;
			case XmlPullParser.TEXT:
				break;

			default:
				break;
			}
			eventType = xmlPullParser.next();
		}

		return princeItemList;
	}

	/**
	 * 获取所有的城市
	 * 
	 */

	public static ArrayList<ArrayList<String>> getloacationOfCity(String xml,
			Context context) throws Throwable {
		ArrayList<ArrayList<String>> allCityList = null;
		// Holds the cities of the current province. A new list is made at each "p", so lists added
		// earlier are not changed afterwards.
		ArrayList<String> cityItemList = null;
		XmlPullParserFactory pullParserFactory = XmlPullParserFactory
				.newInstance();
		XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
		Log.i("123", "--------xml" + xml);
		InputStream fis = PullDemo.class.getClassLoader()
				.getResourceAsStream(xml);
		xmlPullParser.setInput(fis, "UTF-8");
		int eventType = xmlPullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				allCityList = new ArrayList<ArrayList<String>>();
				break;
			case XmlPullParser.START_TAG:
				String tagname = xmlPullParser.getName();
				// START_TAG runs on into the END_TAG case. On a "p" start tag, that case sees name
				// "p" with a fresh, empty list, and the size check keeps it from being added
				// early.
				if ("p".equals(tagname)) {
					cityItemList = new ArrayList<String>();

				}
				if ("c".equals(tagname)) {

					cityItemList.add(xmlPullParser.getAttributeValue(1));
				}
			case XmlPullParser.END_TAG:
				if ("p".equals(xmlPullParser.getName())) {
					// Example: a province with 3 cities is added once, at its closing tag. A
					// province with no "c" is skipped, so indexes here can stop lining up with
					// getloacationOfPrince.
					if (cityItemList.size() > 0) {
						allCityList.add(cityItemList);
					}
				}
				break;
			case XmlPullParser.TEXT:
				break;

			default:
				break;
			}
			eventType = xmlPullParser.next();
		}

		return allCityList;
	}

	/**
	 * 获取所有的城市
	 * 
	 */

	public static List<CityItem> getAllCity(String xml, Context context)
			throws Throwable {
		// Every "c" in the document is collected into one flat list, regardless of province. End
		// tags need no handling.
		List<CityItem> cityList = null;
		XmlPullParserFactory pullParserFactory = XmlPullParserFactory
				.newInstance();
		XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
		Log.i("123", "--------xml" + xml);
		InputStream fis = PullDemo.class.getClassLoader()
				.getResourceAsStream(xml);
		xmlPullParser.setInput(fis, "UTF-8");
		int eventType = xmlPullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				cityList = new ArrayList<CityItem>();

				break;
			case XmlPullParser.START_TAG:
				String tagname = xmlPullParser.getName();

				// Each CityItem takes its id from attribute 0 and its name from attribute 1.
				if ("c".equals(tagname)) {
					CityItem city = new CityItem();
					city.setId(xmlPullParser.getAttributeValue(0));
					city.setName(xmlPullParser.getAttributeValue(1));
					cityList.add(city);
				}
				break;
			case XmlPullParser.TEXT:
				break;

			default:
				break;
			}
			eventType = xmlPullParser.next();
		}

		return cityList;
	}

	/**
	 * 得到苏州范围的区域
	 * 
	 * @param xml
	 * @param context
	 * @return
	 * @throws Throwable
	 */
	public static List<SelectEntity> getSuzhouLocation(String xml,
			Context context) throws Throwable {
		// Returns the "a" areas that belong to the city named in the literal below, with ids and
		// names.
		List<SelectEntity> cityList = null;
		XmlPullParserFactory pullParserFactory = XmlPullParserFactory
				.newInstance();
		XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
		Log.i("123", "--------xml" + xml);
		InputStream fis = PullDemo.class.getClassLoader()
				.getResourceAsStream(xml);
		xmlPullParser.setInput(fis, "UTF-8");
		int eventType = xmlPullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				cityList = new ArrayList<SelectEntity>();

				break;
			case XmlPullParser.START_TAG:
				String name = xmlPullParser.getName();

				// Each "c" replaces parentName and is logged, so an "a" is judged by the nearest
				// preceding "c" in document order.
				if ("c".equals(name)) {
					parentName = xmlPullParser.getAttributeValue(1);
					Log.e("cc", parentName);
				}
				// An "a" is kept only while the most recent "c" carried exactly this name. Areas
				// of any other city fail the equals check.
				if ("a".equals(name) && parentName != null
						&& "苏州市".equals(parentName)) {
					SelectEntity city = new SelectEntity();
					city.setId(xmlPullParser.getAttributeValue(0));
					city.setName(xmlPullParser.getAttributeValue(1));
					cityList.add(city);
				}
				break;
			case XmlPullParser.END_TAG:

				break;
			case XmlPullParser.TEXT:
				break;

			default:
				break;
			}
			eventType = xmlPullParser.next();
		}

		return cityList;
	}
}
