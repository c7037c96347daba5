package com.cytavel.platform.scan.kernal.contract;

//手动输入的业务需要实现ScanView
public interface ScanView extends ScanBaseView {

}
