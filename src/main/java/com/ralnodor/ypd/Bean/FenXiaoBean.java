/*
 * Holds two cost values as strings and is serializable with a JVM-computed serialVersionUID, since
 * none is declared; toString prints both.
 */
package com.ralnodor.ypd.Bean;

import java.io.Serializable;

public class FenXiaoBean implements Serializable {
	public String one_distribution_cost;// 一级分销开通费用
	public String two_distribution_cost;// 二级分销开通费用

	@Override
	public String toString() {
		return "FenXiaoBean{" +
				"one_distribution_cost='" + one_distribution_cost + '\'' +
				", two_distribution_cost='" + two_distribution_cost + '\'' +
				'}';
	}
}
