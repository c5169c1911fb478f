package com.jaltadex.bean.response;

public class AliPayOrderRes extends BaseRes<String> {
}
