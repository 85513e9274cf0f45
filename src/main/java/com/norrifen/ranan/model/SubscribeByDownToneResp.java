package com.norrifen.ranan.model;

import com.norrifen.common.model.CommonResp;
import com.norrifen.common.xml.RootElement;

/**
 * Reply of subscribebydowntone.do (subscribe and buy); errcode is the message code.
 */
@RootElement(name = "resp")
public class SubscribeByDownToneResp extends CommonResp {
}
