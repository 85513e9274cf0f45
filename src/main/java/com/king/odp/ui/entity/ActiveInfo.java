/*
 * Serializable holder of an activity's id, resource url, name, header image and description.
 */
package com.king.odp.ui.entity;

import java.io.Serializable;

public class ActiveInfo implements Serializable{

    public String id;
    public String url;//活动的资源url
    public String name;	//签名库活动名称
    public String image;//展现顶部的所需要的图片
    public String desc;
}
