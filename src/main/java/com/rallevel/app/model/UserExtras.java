package com.rallevel.app.model;

/**
 * 用户相关的附加数据：网页界面（X5SimpleView）实现的标记接口
 */
public interface UserExtras {
}
