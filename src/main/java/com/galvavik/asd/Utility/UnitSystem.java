/*
 * Gives consecutive codes in declaration order, because static initialisers run in text order:
 * None 0, MetricSystem 1, ImperialSystem 2.
 */
package com.galvavik.asd.Utility;

/// <summary>
/// 单位制(此枚举用于转换由于国际度量标准差异而产生的量值)
/// </summary>
public class UnitSystem
{
	private static int index = -1;
	
	public static int None = ++index;
	public static int MetricSystem = ++index;
	public static int ImperialSystem = ++index;
}
