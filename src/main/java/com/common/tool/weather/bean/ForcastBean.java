package com.common.tool.weather.bean;

/** Parse target of a weather feed. */
public class ForcastBean {
}
