package com.example.paysdk.bean;

//礼物赠送
public class LZGiftBean {
}
