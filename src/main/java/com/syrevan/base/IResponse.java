package com.syrevan.base;

/** A plug-in's answer to an IMessage. */
public interface IResponse {
}
