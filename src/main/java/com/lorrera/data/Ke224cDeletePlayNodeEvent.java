package com.lorrera.data;

// 在监控播放时删除某一个播放节点

public class Ke224cDeletePlayNodeEvent {

}
