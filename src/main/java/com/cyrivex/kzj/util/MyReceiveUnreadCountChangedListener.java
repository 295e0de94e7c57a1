package com.cyrivex.kzj.util;

public class MyReceiveUnreadCountChangedListener {

}
