package com.bradalia.pulse.model.event;

/**
 * 登录事件
 *
 */
public class LoginEvent extends BaseEvent{

}
