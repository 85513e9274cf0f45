package com.king.odp.http;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 解析服务器返回的xml（XmlConverter.converToResponseXml的逆过程）:
 * head和body中的字段放入同一个map，<list name>转为List（String或Map），
 * <object name>转为Map，其余叶子节点均为String。
 */
public final class XmlParser {

	public static boolean isBlack(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static Map<String, Object> parseXml(InputStream in) throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		Map<String, Object> result = new HashMap<String, Object>();
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if (!"response".equals(name) && !"head".equals(name) && !"body".equals(name)) {
					readField(parser, result);
				}
			}
			event = parser.next();
		}
		return result;
	}

	/** 读取当前开始标签对应的字段，放入map */
	private static void readField(XmlPullParser parser, Map<String, Object> map) throws XmlPullParserException, IOException {
		String tag = parser.getName();
		if ("list".equals(tag)) {
			map.put(parser.getAttributeValue(null, "name"), readList(parser));
		} else if ("object".equals(tag)) {
			map.put(parser.getAttributeValue(null, "name"), readObject(parser));
		} else {
			map.put(tag, parser.nextText());
		}
	}

	private static List<Object> readList(XmlPullParser parser) throws XmlPullParserException, IOException {
		List<Object> list = new ArrayList<Object>();
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			if ("object".equals(parser.getName())) {
				list.add(readObject(parser));
			} else {
				list.add(parser.nextText());
			}
		}
		return list;
	}

	private static Map<String, Object> readObject(XmlPullParser parser) throws XmlPullParserException, IOException {
		Map<String, Object> map = new HashMap<String, Object>();
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				readField(parser, map);
			}
		}
		return map;
	}
}
