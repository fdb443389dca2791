package com.bradalia.pulse.model.event;

/**
 * 修改用户信息事件
 *
 */
public class ChangeUserInfoEvent extends BaseEvent{

}
