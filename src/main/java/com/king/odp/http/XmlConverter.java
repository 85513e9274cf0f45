package com.king.odp.http;

import android.util.Log;

import com.king.odp.ClientConstants;

import java.util.List;
import java.util.Map;

public final class XmlConverter {

	public static String convertToRequestXml(Map<String, Object> map) {
		return new XmlConverter().buildXml(map, "request");
	}

	public static String converToResponseXml(Map<String, Object> map) {
		return new XmlConverter().buildXml(map, "response");
	}

	/**
	 * 构造XML格式的字符串数据。
	 *
	 * @param map
	 * @param xmlType
	 *            xml类型，request或者response
	 * @return
	 */
	private String buildXml(Map<String, Object> map, String xmlType) {
		StringBuilder buf = new StringBuilder();
		buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		// Output order is the head fields, then the page keys, then the remaining entries in the
		// map's iteration order.
		buf.append("<" + xmlType + ">");
		buf.append("<head>");
		// 公共数据
		if (xmlType.equalsIgnoreCase("request")) {
			// appendFields removes each key it writes from the caller's map, so appendMap below
			// does not write it a second time. The caller's map is changed.
			appendFields(map, buf, ClientConstants.requestKeys);// 将Map格式转换为XML格式--
		} else if (xmlType.equalsIgnoreCase("response")) {
			appendFields(map, buf, ClientConstants.resultKeys);// 将Map格式转换为XML格式--
		} else {
			Log.e("MapToXmlHelper", "can not parse the msg xmlType:" + xmlType);
		}

		buf.append("</head>");
		buf.append("<body>");
		// 分页数据
		appendFields(map, buf, ClientConstants.pageKeys);// 将Map格式转换为XML格式--

		// others --
		appendMap(map, buf);

		buf.append("</body>");
		buf.append("</" + xmlType + ">");
		return buf.toString();
	}

	private void appendMap(Map<String, Object> map, StringBuilder buf) {
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			String key = entry.getKey();
			Object val = entry.getValue();
			if (val == null) {
				continue;
			}

			if (val instanceof String) {
				appendCdata(buf, key, (String) val);
			} else if (val instanceof List) {
				buf.append("<list name=\"" + key + "\">");
				appendList((List<?>) val, buf);
				buf.append("</list>");
			} else if (val instanceof Map) {
				buf.append("<object name=\"" + key + "\">");
				appendMap((Map<String, Object>) val, buf);
				buf.append("</object>");
			} else {
				// Values that are not a String, List or Map are written through toString.
				appendCdata(buf, key, val.toString());
			}
		}
	}

	private void appendList(List<?> value, StringBuilder buf) {
		for (Object item : value) {
			if (item instanceof String) {
				appendCdata(buf, "string", (String) item);
			} else if (item instanceof Map) {
				buf.append("<object>");
				appendMap((Map<String, Object>) item, buf);
				buf.append("</object>");
			} else {
				// List items that are not a String or a Map are logged and left out of the xml.
				Log.e("MapToXmlHelper", "can not parse the data from the list, item classType is:" + (item == null ? "null" : item.getClass().getName()));
			}
		}
	}

	/**
	 * Appends the non-blank values of the given keys and removes them from the
	 * map.
	 *
	 * @param map
	 * @param buf
	 * @param keys
	 *            keys to write
	 */
	private static void appendFields(Map<String, Object> map, StringBuilder buf, String[] keys) {
		Object val = null;
		for (String key : keys) {
			val = map.get(key);
			if (val != null) {
				String strVal = val.toString();
				// Blank values are not removed, so appendMap may still write them inside the body.
				if (!XmlParser.isBlack(strVal)) {
					appendCdata(buf, key, strVal);
					map.remove(key);
				}
			}
		}
	}

	/**
	 * define CDATA, so that specific chars that may exist in the data are
	 * written unescaped, such as "&" instead of "&amp;" etc...
	 *
	 * @param buf
	 * @param key
	 * @param strVal
	 */
	private static void appendCdata(StringBuilder buf, String key, String strVal) {
		// The key becomes the tag name as given. Only the value is wrapped in CDATA.
		buf.append("<" + key + "><![CDATA[" + strVal.replace("]]>", "]]]]><![CDATA[>") + "]]></" + key + ">");
	}

	public static String recoverXmlString(String str) {
		// The full-width quote and bracket forms are turned back into ASCII. "&amp;" is left
		// unchanged.
		str = str.replaceAll("＇", "'");
		str = str.replaceAll("＜", "<");
		str = str.replaceAll("＞", ">");
		str = str.replaceAll("＂", "\"");
		return str;
	}

	public static void main(String[] args) {
		String str = "<>'&\"  alice   <>'&\" ";
		System.out.println(str);

		String newStr = recoverXmlString("＜＞＇&amp;＂  alice  ＜＞＇&amp;＂");
		System.out.println(newStr);
	}
}
