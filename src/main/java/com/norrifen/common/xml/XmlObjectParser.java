/*
 * Maps an XML document onto a tree of plain Java objects by reflection, starting from a given root
 * class. The static parseXml overloads create a fresh parser for each call and send a stream or
 * string through either the SAX handler or the pull loop. Both paths feed the same callback
 * sequence into SimpleSAXParserProxyImpl. That proxy keeps a class stack and an object stack in
 * step: the root tag and each object or list field tag push a new instance, primitive or String
 * fields are leaves whose text is converted and set through setters, and a closing tag pops only
 * when it matches the class on top. After each leaf, an optional XmlParseRule may stop parsing by
 * throwing AbortException, and its partial result is returned instead.
 */
package com.norrifen.common.xml;

import android.util.Xml;

import com.norrifen.common.util.ReflectUtils;
import com.norrifen.common.util.StringUtils;
import com.norrifen.common.util.log.LogX;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * xml对象解析器
 */
public class XmlObjectParser<T> {
    private static final String TAG = "===========XmlObjectParser============";
    /**
     * Callback contract between an XML event source and the object builder: startDocument, then
     * startElement, optional text and endElement for each tag, then endDocument, after which
     * getResult yields the root. isLeafElement reports the state left by the last startElement, so
     * it must be asked right after that call.
     */
    interface XmlSimpleParserProxy<ResultType> {
        void text(String text);
        void endElement(String currEleName);
        void startElement(String currEleName);
        void endDocument();
        boolean isLeafElement(String currEleName);
        void startDocument();
        ResultType getResult();
    }

    /**
     * parseXml handles only SAX and PULL; DOM leads to UnsupportedOperationException.
     */
    public enum XmlParserAlgorithm {
        DOM, PULL, SAX
    }

    /**
     * Type of the outermost element; the document's first tag must match it.
     */
    private Class<T> rootClazz;
    /**
     * Null until setParseRule is called; getParseRule fills in a default when it is first needed.
     */
    private XmlParseRule<T> parseRule;

    XmlObjectParser(Class<T> rootClazz) {
        this.rootClazz = rootClazz;
    }

    /**
     * 解析xml
     */
    public static <RespType> RespType parseXml(InputStream is, Class<RespType> clazz) {
        // Defaults to the pull algorithm with no parse rule.
        return XmlObjectParser.parseXml(is, clazz, XmlParserAlgorithm.PULL);
    }

    /**
     * 解析xml
     *
     * @param parserAlgorithm 解析算法
     */
    public static <RespType> RespType parseXml(InputStream is, Class<RespType> clazz, XmlParserAlgorithm parserAlgorithm) {
        return XmlObjectParser.parseXml(is, clazz, parserAlgorithm, null);
    }

    /**
     * 解析xml
     */
    public static <RespType> RespType parseXml(InputStream is, Class<RespType> clazz, XmlParserAlgorithm parserAlgorithm, XmlParseRule<RespType> parseRule) {
        // A new parser for each call, so no parse state carries over between calls.
        XmlObjectParser<RespType> xmlObjectParser = new XmlObjectParser<RespType>(clazz);
        xmlObjectParser.setParseRule(parseRule);
        if (parserAlgorithm == XmlParserAlgorithm.SAX) {
            return xmlObjectParser.saxParseXml(is);
        } else if (parserAlgorithm == XmlParserAlgorithm.PULL) {
            return xmlObjectParser.pullParseXml(is);
        } else {
            throw new UnsupportedOperationException("目前只支持SAX解析和PULL解析");
        }
    }

    /**
     * 解析xml
     */
    public static <RespType> RespType parseXml(InputStream is, Class<RespType> clazz, XmlParseRule<RespType> parseRule) {
        return XmlObjectParser.parseXml(is, clazz, XmlParserAlgorithm.PULL, parseRule);
    }

    /**
     * 解析xml
     */
    public static <RespType> RespType parseXml(String xml, Class<RespType> clazz) {
        return XmlObjectParser.parseXml(xml, clazz, XmlParserAlgorithm.PULL);
    }

    /**
     * 解析xml
     *
     * @param parserAlgorithm 解析算法
     */
    public static <RespType> RespType parseXml(String xml, Class<RespType> clazz, XmlParserAlgorithm parserAlgorithm) {
        return XmlObjectParser.parseXml(xml, clazz, parserAlgorithm, null);
    }

    /**
     * 解析xml
     */
    public static <RespType> RespType parseXml(String xml, Class<RespType> clazz, XmlParserAlgorithm parserAlgorithm, XmlParseRule<RespType> parseRule) {
        XmlObjectParser<RespType> xmlObjectParser = new XmlObjectParser<RespType>(clazz);
        xmlObjectParser.setParseRule(parseRule);
        if (parserAlgorithm == XmlParserAlgorithm.SAX) {
            return xmlObjectParser.saxParseXml(xml);
        } else if (parserAlgorithm == XmlParserAlgorithm.PULL) {
            return xmlObjectParser.pullParseXml(xml);
        } else {
            throw new UnsupportedOperationException("目前只支持SAX解析和PULL解析");
        }
    }

    /**
     * 解析xml
     */
    public static <RespType> RespType parseXml(String xml, Class<RespType> clazz, XmlParseRule<RespType> parseRule) {
        return XmlObjectParser.parseXml(xml, clazz, XmlParserAlgorithm.PULL, parseRule);
    }

    /**
     * 获取字段
     */
    private static Field getFieldByName(Class<?> clazz, String fieldName) {
        // Within each array, a field matches by its Element annotation name, then its ElementRef
        // name, then its Java name. The first match in iteration order wins, so a tag can bind to
        // a field whose Java name differs from the tag.
        for (Field[] fields : ReflectUtils.getDeclaredFieldsIncludeInherit(clazz)) {
            // A null array ends the search with null instead of moving on to the next array.
            if (fields == null) return null;
            for (Field field : fields) {
                Element elementAnnotation = field.getAnnotation(Element.class);
                if (elementAnnotation != null) {
                    if (fieldName.equals(elementAnnotation.name())) return field;
                }
                ElementRef elementRefAnnotation = field.getAnnotation(ElementRef.class);
                if (elementRefAnnotation != null) {
                    if (fieldName.equals(elementRefAnnotation.name())) return field;
                }
                if (fieldName.equals(field.getName())) return field;
            }
        }
        return null;
    }

    /**
     * 获取类字段的getter方法
     */
    private static Method getGetter(Class<?> clazz, String fieldName) {
        if (StringUtils.isBlank(fieldName)) throw new IllegalArgumentException("类没有被正确定义");
        Method getter;
        try {
            Field field = getFieldByName(clazz, fieldName);
            // Thrown inside the try, so the catch below logs it and wraps it again; callers see
            // IllegalArgumentException either way.
            if (field == null) throw new IllegalArgumentException("类没有被正确定义");
            getter = ReflectUtils.getGetter(field);
        } catch (Exception e) {
            LogX.getInstance().error(TAG, e.getMessage(), e);
            throw new IllegalArgumentException("类没有被正确定义", e);
        }
        return getter;
    }

    /**
     * 获取类字段的set方法
     */
    private static Method getSetter(Class<?> clazz, String fieldName) {
        if (StringUtils.isBlank(fieldName)) throw new IllegalArgumentException("类没有被正确定义");

        Method setter;
        try {
            Field field = getFieldByName(clazz, fieldName);
            if (field == null) throw new IllegalArgumentException("类没有被正确定义");
            setter = ReflectUtils.getSetter(field);
        } catch (Exception e) {
            LogX.getInstance().error(TAG, e.getMessage(), e);
            throw new IllegalArgumentException("类没有被正确定义", e);
        }
        return setter;
    }

    /**
     * 获得该类对象中指定属性值
     */
    private static Object getValue(Object object, String fieldName) {
        Object result;
        Method getter = getGetter(object.getClass(), fieldName);
        try {
            // Called with no arguments; any reflection failure, or an exception from the getter
            // itself, becomes IllegalArgumentException.
            result = getter.invoke(object, (Object[]) null);
        } catch (Exception e) {
            LogX.getInstance().error(TAG, "类没有被正确定义", e);
            throw new IllegalArgumentException("类没有被正确定义", e);
        }
        return result;
    }

    /**
     * 设置该类对象中指定属性值
     */
    private static void setValue(Object object, String fieldName, Object value) {
        Method setter = getSetter(object.getClass(), fieldName);
        try {
            // The setter receives the already converted value; a type mismatch reported by invoke
            // becomes IllegalArgumentException here.
            setter.invoke(object, value);
        } catch (Exception e) {
            LogX.getInstance().error(TAG, e.getMessage(), e);
            throw new IllegalArgumentException("类没有被正确定义", e);
        }
    }

    T pullParseXml(InputStream is) {
        T result = null;

        try {
            XmlPullParser parser = Xml.newPullParser();
            // The stream is decoded as UTF-8.
            parser.setInput(is, "UTF-8");
            result = pullParseXml0(parser);
        } catch (XmlPullParserException e) {
            LogX.getInstance().error(TAG, "解析失败！", e);
            throw new IllegalArgumentException(e.getMessage(), e);
        } catch (IOException e) {
            LogX.getInstance().error(TAG, "解析失败！", e);
            throw new IllegalArgumentException(e.getMessage(), e);
        } catch (AbortException e) {
            // An abort is not an error: the exception carries the root object as filled up to the
            // aborting leaf, and that object becomes the return value.
            result = (T) e.getParseResult();
        }

        return result;
    }

    T pullParseXml(String xml) {
        T result = null;

        try {
            XmlPullParser parser = Xml.newPullParser();
            // A string input needs no encoding.
            parser.setInput(new StringReader(xml));
            result = pullParseXml0(parser);
        } catch (XmlPullParserException e) {
            LogX.getInstance().error(TAG, "解析失败！", e);
            throw new IllegalArgumentException(e.getMessage(), e);
        } catch (IOException e) {
            LogX.getInstance().error(TAG, "解析失败！", e);
            throw new IllegalArgumentException(e.getMessage(), e);
        } catch (AbortException e) {
            result = (T) e.getParseResult();
        }
        return result;
    }

    T saxParseXml(InputStream is) {
        T result = null;

        try {
            SaxHandler saxHandler = new SaxHandler();
            // The SAX stream path is fixed to UTF-8 as well.
            Xml.parse(is, Xml.Encoding.UTF_8, saxHandler);
            // Read after parsing ends; endDocument has cleared the stacks but kept the result.
            result = saxHandler.getResult();
        } catch (SAXException e) {
            LogX.getInstance().error(TAG, "解析失败！", e);
            throw new IllegalArgumentException(e.getMessage(), e);
        } catch (IOException e) {
            LogX.getInstance().error(TAG, "解析失败！", e);
            throw new IllegalArgumentException(e.getMessage(), e);
        } catch (AbortException e) {
            result = (T) e.getParseResult();
        }

        return result;

    }

    T saxParseXml(String xml) {
        T result;

        SaxHandler saxHandler = new SaxHandler();

        try {
            // This overload of Xml.parse declares only SAXException, so there is no IOException
            // branch.
            Xml.parse(xml, saxHandler);
            result = saxHandler.getResult();
        } catch (SAXException e) {
            LogX.getInstance().error(TAG, "解析失败！", e);
            throw new IllegalArgumentException(e.getMessage(), e);
        } catch (AbortException e) {
            result = (T) e.getParseResult();
        }

        return result;
    }

    /**
     * Adapts SAX callbacks to the proxy. Each handler owns its own proxy, so each handler holds
     * the state of one parse.
     */
    private class SaxHandler extends DefaultHandler {
        XmlSimpleParserProxy<T> parserProxy = new SimpleSAXParserProxyImpl();
        private final StringBuilder textBuffer = new StringBuilder();

        /**
         * Sends the collected text once and empties the buffer. Nothing is sent when the buffer is
         * empty, so an empty leaf such as <name/> sets nothing, and its leaf flag stays on until
         * endElement clears it.
         */
        private void flushText() {
            if (textBuffer.length() == 0) return;
            String text = textBuffer.toString();
            textBuffer.setLength(0);
            parserProxy.text(text);
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            super.characters(ch, start, length);
            // SAX may split one element's text into several chunks. The chunks are collected and
            // reach text() together at the next start or end tag.
            textBuffer.append(ch, start, length);
        }

        @Override
        public void endDocument() throws SAXException {
            super.endDocument();
            parserProxy.endDocument();
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            super.endElement(uri, localName, qName);
            // Flushing before endElement applies a leaf's text while currEleName and the stacks
            // still point at that leaf's owner.
            flushText();
            parserProxy.endElement(qName);
        }

        @Override
        public void startDocument() throws SAXException {
            super.startDocument();
            parserProxy.startDocument();
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            super.startElement(uri, localName, qName, attributes);
            // Text before a tag, often whitespace, is flushed while leafElement is still false
            // from the previous closing tag, so text() ignores it.
            flushText();
            parserProxy.startElement(qName);
        }

        T getResult() {
            return parserProxy.getResult();
        }

    }

    /**
     * 设置解析规则
     */
    void setParseRule(XmlParseRule<T> parseRule) {
        this.parseRule = parseRule;
    }

    private XmlParseRule<T> getParseRule() {
        if (parseRule == null) parseRule = new EmptyParseRule<T>();
        return parseRule;
    }

    /**
     * Drives a fresh proxy from pull events until END_DOCUMENT and returns the root it built.
     */
    private T pullParseXml0(XmlPullParser parser) throws XmlPullParserException, IOException {
        int eventType = parser.getEventType();
        XmlSimpleParserProxy proxy = new SimpleSAXParserProxyImpl();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_DOCUMENT) {
                proxy.startDocument();
            } else if (eventType == XmlPullParser.START_TAG) {
                final String name = parser.getName();
                proxy.startElement(name);
                if (proxy.isLeafElement(name)) {
                    // nextText reads the leaf's content and leaves the parser on the matching
                    // END_TAG, so the next() below moves past it and endElement is not sent for
                    // leaf tags; text() has already cleared the leaf flag. A leaf tag that holds
                    // child elements makes nextText throw XmlPullParserException.
                    String nextText = parser.nextText();
                    proxy.text(nextText);
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                proxy.endElement(parser.getName());
            }
            eventType = parser.next();
        }
        return (T) proxy.getResult();
    }

    /**
     * Parse state: the top of classStack is the class whose fields resolve the next tag, and the
     * top of objectStack is the instance that receives values.
     */
    private class SimpleSAXParserProxyImpl implements XmlSimpleParserProxy<T> {
        private Stack<Class<?>> classStack = new Stack<Class<?>>();
        /**
         * True only between a leaf field's startElement and its text or closing tag.
         */
        private boolean leafElement = false;
        /**
         * Name of the latest start tag; text() uses it to find the field to set.
         */
        private String currEleName;
        private Stack<Object> objectStack = new Stack<Object>();
        /**
         * Root instance, created when the root tag opens; endDocument does not clear it.
         */
        private T result;

        @Override
        public void startDocument() {
            LogX.getInstance().info(TAG, "start document");
        }

        @Override
        public void text(String text) {
            // Text outside a leaf, such as whitespace between tags, is dropped.
            if (leafElement) {
                Object value = text;
                Field field = getFieldByName(classStack.peek(), currEleName);
                @SuppressWarnings("rawtypes")
                Class fieldType = field.getType();
                // Blank text is kept as-is only for String fields, e.g. "  " stays "  ". For any
                // other type it becomes null, which is not set, so the field keeps its default.
                if (StringUtils.isBlank(text)) {
                    if (fieldType != String.class) {
                        value = null;
                    }
                } else {
                    value = getValueFromText(fieldType, text);
                }

                // Null also covers field types that getValueFromText cannot convert.
                if (value != null) {
                    XmlObjectParser.setValue(objectStack.peek(), currEleName, value);
                }
                leafElement = false;

                // The rule is asked after every leaf, with the root object, even when no value was
                // set.
                if (getParseRule().checkAbort(result)) {
                    throw new AbortException(result);
                }
            }
        }

        /**
         * Examples: an int field with "42" gives 42; a boolean with "yes" gives false, since
         * parseBoolean accepts only "true" in any case; a char with "abc" gives 'a'. Malformed
         * numbers throw NumberFormatException, which is not caught here, and other types give
         * null.
         */
        private Object getValueFromText(@SuppressWarnings("rawtypes") Class fieldType, String text) {
            Object value = text;
            if (fieldType == String.class) {

            } else if (ReflectUtils.isBooleanType(fieldType)) {
                value = Boolean.parseBoolean(text);
            } else if (ReflectUtils.isCharType(fieldType)) {
                value = text.charAt(0);
            } else if (ReflectUtils.isByteType(fieldType)) {
                value = Byte.parseByte(text);
            } else if (ReflectUtils.isShortType(fieldType)) {
                value = Short.parseShort(text);
            } else if (ReflectUtils.isIntegerType(fieldType)) {
                value = Integer.parseInt(text);
            } else if (ReflectUtils.isLongType(fieldType)) {
                value = Long.parseLong(text);
            } else if (ReflectUtils.isFloatType(fieldType)) {
                value = Float.parseFloat(text);
            } else if (ReflectUtils.isDoubleType(fieldType)) {
                value = Double.parseDouble(text);
            } else {
                value = null;
            }
            return value;
        }

        @Override
        public void endElement(String currEleName) {
            // Any closing tag ends leaf mode.
            leafElement = false;
            // Before the root tag opens, or after endDocument, there is nothing to pop.
            if (classStack.size() == 0) return;
            // Both stacks pop only when the closing tag matches the class on top, so a nested
            // object's tag must also match its class. Closing tags of leaves and of unknown
            // elements leave the stacks unchanged.
            if (isMatchedCurrentClass(currEleName)) {
                classStack.pop();
                objectStack.pop();
            }
        }

        /**
         * 此节点是否与指定类匹配
         */
        private boolean isMatchedClass(String currEleName, Class<?> clazz) {
            // The RootElement name is tried first, then the simple class name, with exact case:
            // class Item matches <Item> but not <item> unless it is annotated.
            RootElement rootElementAnnotation = clazz.getAnnotation(RootElement.class);
            if (rootElementAnnotation != null && currEleName.equals(rootElementAnnotation.name())) return true;
            return currEleName.equals(clazz.getSimpleName());
        }

        private boolean isMatchedCurrentClass(String currEleName) {
            return isMatchedClass(currEleName, classStack.peek());
        }

        @Override
        public void startElement(String currEleName) {
            try {
                leafElement = false;
                this.currEleName = currEleName;
                // The first start tag seeds the class stack with the root class and must match it,
                // or the document is rejected.
                if (classStack.size() == 0) {
                    classStack.push(rootClazz);
                    if (!isMatchedCurrentClass(currEleName)) throw new IllegalArgumentException("xml和类定义不匹配不能被解析");
                }
                Class<?> clazz = classStack.peek();
                // A tag that matches the class on top creates its instance; for the first tag,
                // that instance is the root result.
                if (isMatchedCurrentClass(currEleName)) {
                    parseClass(clazz);
                } else {
                    // Otherwise the tag names a field of the current class. A tag with no such
                    // field pushes nothing, so its children resolve against the same class, as if
                    // the tag were not there.
                    Field field = getFieldByName(clazz, currEleName);
                    if (field != null) parseField(field);
                }
            } catch (Exception e) {
                // Every failure here, including the mismatch above, is wrapped again as
                // IllegalArgumentException.
                throw new IllegalArgumentException(e);
            }
        }


        @Override
        public void endDocument() {
            LogX.getInstance().info(TAG, "end document");
            classStack.clear();
            objectStack.clear();
            currEleName = null;
        }

        @Override
        public boolean isLeafElement(String currEleName) {
            // The argument is ignored; the flag reflects the most recent startElement.
            return leafElement;
        }

        private void parseClass(@SuppressWarnings("rawtypes") Class clazz) throws IllegalAccessException, InstantiationException {
            if (clazz == rootClazz) {
                // newInstance needs an accessible no-argument constructor.
                result = rootClazz.newInstance();
                objectStack.push(result);
            } else {
                Object obj = clazz.newInstance();
                objectStack.push(obj);
            }
        }

        /**
         * Handles a non-leaf field tag: creates the child instance, attaches it to the object on
         * top, and pushes it with its class.
         */
        private void parseCompositeType(Field field) throws IllegalAccessException, InstantiationException {
            Object obj;
            @SuppressWarnings({"unchecked", "rawtypes"})
            Class type = field.getType();
            // Taken when List is assignable to the declared type, e.g. List<Item> or
            // Collection<Item>.
            if (type.isAssignableFrom(List.class)) {
                ParameterizedType stringlistType = (ParameterizedType) field.getGenericType();
                if (stringlistType == null) throw new IllegalArgumentException("类没有被正确定义，集合属性需要指定范型");
                // The element class is the first type argument.
                Class<?> subType = (Class<?>) stringlistType.getActualTypeArguments()[0];

                // The list is fetched through the getter and created only on first use, so
                // repeated tags append: two item tags give a list of two Item instances.
                List list = (List) getValue(objectStack.peek(), field.getName());
                if (list == null) {
                    list = new ArrayList<Object>();
                    setValue(objectStack.peek(), field.getName(), list);
                }

                obj = subType.newInstance();
                list.add(obj);
                objectStack.push(obj);
                // Because Item is pushed, its closing tag must match Item by RootElement name or
                // simple name to pop.
                classStack.push(subType);
            } else if (!type.isAssignableFrom(Collection.class) && type != Object[].class
                    && !type.isAssignableFrom(Map.class)) {
                // other collections, arrays and maps are skipped
                obj = type.newInstance();
                // A single object field gets a new instance each time its tag appears.
                setValue(objectStack.peek(), field.getName(), obj);
                objectStack.push(obj);
                classStack.push(type);
            }
        }

        private void parseField(Field field) throws IllegalAccessException, InstantiationException {
            @SuppressWarnings("rawtypes")
            Class type = field.getType();
            // Primitive types, as ReflectUtils judges them, and String are leaves that text() will
            // set; every other type is descended into.
            if (!ReflectUtils.isPrimitiveType(type) && type != String.class) {
                parseCompositeType(field);
            } else {
                leafElement = true;
            }
        }

        @Override
        public T getResult() {
            // Null until the root tag opens.
            return result;
        }

    }
}
