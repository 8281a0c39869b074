package com.dalnoria.bean.myorder;

import com.dalnoria.bean.order.PostAddress;

/**
 * 订单详情中的地址，与 PostAddress 字段相同
 */
public class MyOrderDetailAddress extends PostAddress {
}
