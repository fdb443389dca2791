package com.bradalia.pulse.model.event;

/**
 * 退出账号
 *
 */
public class LoginOutEvent extends BaseEvent {
}
