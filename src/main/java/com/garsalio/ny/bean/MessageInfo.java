package com.garsalio.ny.bean;

/** A message row (no member is read yet). */
public class MessageInfo {
}
