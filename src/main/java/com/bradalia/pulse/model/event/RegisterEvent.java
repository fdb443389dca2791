package com.bradalia.pulse.model.event;

/**
 * 注册事件
 */
public class RegisterEvent extends BaseEvent{

}
