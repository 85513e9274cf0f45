package com.norrifen.ranan.model;

import com.norrifen.common.model.CommonResp;
import com.norrifen.common.xml.RootElement;

/**
 * Reply of diytoscenerbt.do; errcode is the message code.
 */
@RootElement(name = "resp")
public class DiytoscenerbtResp extends CommonResp {
}
