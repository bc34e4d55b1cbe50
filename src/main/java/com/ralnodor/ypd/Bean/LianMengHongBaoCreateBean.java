package com.ralnodor.ypd.Bean;

/**
 * 联盟红包报名前的查询结果(AddSelectAllianceActive),页面只用它做列表元素类型
 */
public class LianMengHongBaoCreateBean {
}
