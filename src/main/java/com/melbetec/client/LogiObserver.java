package com.melbetec.client;

public interface LogiObserver {
	// 처리되는 프로세스에 따라 몇 어치만큼 진행되는지 셋팅 하는 메서드
	public void increase(int i);
}
