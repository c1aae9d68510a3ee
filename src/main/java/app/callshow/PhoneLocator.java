/*
 * Maps a digit string to a pair of Android string resource ids, returned in a CallCounters as
 * labelResId and cityResId, so a caller can show a label and a place for a phone number. A lazily
 * built singleton fills four SparseIntArray tables in its constructor: city ids, three-digit
 * prefixes, area codes offset by 10000, and five-digit service numbers. getPhoneInfo is the only
 * public lookup. It rejects non-digit input, checks three exact numbers, then picks a branch by
 * first digit and length. The mobile branch takes the label from the prefix table, asks
 * TelInfoDatabase for a city id keyed by a table name built from the prefix and the next four
 * digits, then maps that id through the city table. The tables are filled only during
 * construction, and a missing key reads as 0 throughout.
 */
package app.callshow;

import android.text.TextUtils;
import android.util.SparseIntArray;

import com.albenex.callshow.R;

/**
 * The constructor is private, so getInstance is the only way to get an instance, and every caller
 * shares the same four tables.
 */
public class PhoneLocator {
	/**
	 * Set on the first getInstance call and never reset, so the tables live as long as the class
	 * stays loaded.
	 */
	private static PhoneLocator instance;
	/**
	 * Keys are the city ids that TelInfoDatabase.queryIntAt returns for a mobile number, and
	 * values are string resource ids. Any id without a key reads back as 0 through
	 * SparseIntArray.get.
	 */
	private SparseIntArray cityNames = null;
	/**
	 * Keyed by the first three digits of the number parsed as an int, e.g. "139..." gives 139. A
	 * prefix with no key makes getPhoneInfo return null rather than a result with empty fields.
	 */
	private SparseIntArray operatorNames = null;
	/**
	 * Keys carry a 10000 offset that getAreaCodeResId adds on lookup, so every key put here has to
	 * include it or it can never be found.
	 */
	private SparseIntArray areaCodeNames = null;
	/**
	 * Keyed by the whole five-digit number as an int, and read only for five-digit input beginning
	 * with '1'.
	 */
	private SparseIntArray shortNumberNames = null;
	/**
	 * Each init method replaces one null field with a filled table. All four run before the
	 * constructor returns, so no lookup method sees a null table once getInstance has returned.
	 */
	private PhoneLocator() {
		// The returned instance is discarded, so this line only makes TelInfoDatabase.getInstance
		// run during construction, before any lookup needs it.
		TelInfoDatabase.getInstance();
		initCityTable();
		initOperatorTable();
		initAreaCodeTable();
		initShortNumberTable();
	}

	/**
	 * 单例方法
	 * 
	 * @return PhoneLocator
	 */
	public static PhoneLocator getInstance() {
		// The first call pays for building all four tables. Every later call returns that same
		// object without rebuilding.
		if (instance == null) {
			instance = new PhoneLocator();
		}
		return instance;
	}

	// 城市编号 -> 城市名称资源
	private void initCityTable() {
		// SparseIntArray keeps its keys sorted and finds them by binary search, so the order of
		// the put calls below has no effect on lookups.
		cityNames = new SparseIntArray();
		// A later put with the same key would overwrite this entry rather than add a second one,
		// so each city id has exactly one resource.
		cityNames.put(101, R.string.A0101);
		cityNames.put(201, R.string.A0201);
		cityNames.put(301, R.string.A0301);
		cityNames.put(401, R.string.A0401);
		cityNames.put(402, R.string.A0402);
		cityNames.put(403, R.string.A0403);
		cityNames.put(404, R.string.A0404);
		cityNames.put(500, R.string.A0500);
		cityNames.put(501, R.string.A0501);
		cityNames.put(502, R.string.A0502);
		cityNames.put(503, R.string.A0503);
		cityNames.put(504, R.string.A0504);
		cityNames.put(505, R.string.A0505);
		cityNames.put(506, R.string.A0506);
		cityNames.put(507, R.string.A0507);
		cityNames.put(508, R.string.A0508);
		cityNames.put(509, R.string.A0509);
		cityNames.put(510, R.string.A0510);
		cityNames.put(511, R.string.A0511);
		cityNames.put(512, R.string.A0512);
		cityNames.put(513, R.string.A0513);
		cityNames.put(514, R.string.A0514);
		cityNames.put(515, R.string.A0515);
		cityNames.put(516, R.string.A0516);
		cityNames.put(600, R.string.A0600);
		cityNames.put(601, R.string.A0601);
		cityNames.put(602, R.string.A0602);
		cityNames.put(603, R.string.A0603);
		cityNames.put(604, R.string.A0604);
		cityNames.put(605, R.string.A0605);
		cityNames.put(606, R.string.A0606);
		cityNames.put(607, R.string.A0607);
		cityNames.put(608, R.string.A0608);
		cityNames.put(609, R.string.A0609);
		cityNames.put(610, R.string.A0610);
		cityNames.put(611, R.string.A0611);
		cityNames.put(612, R.string.A0612);
		cityNames.put(613, R.string.A0613);
		// Id 614 is never put, so a database id of 614 resolves to cityResId 0, just like any id
		// the table does not know.
		cityNames.put(615, R.string.A0615);
		cityNames.put(616, R.string.A0616);
		cityNames.put(617, R.string.A0617);
		cityNames.put(618, R.string.A0618);
		cityNames.put(619, R.string.A0619);
		cityNames.put(700, R.string.A0700);
		cityNames.put(701, R.string.A0701);
		cityNames.put(702, R.string.A0702);
		cityNames.put(703, R.string.A0703);
		cityNames.put(704, R.string.A0704);
		cityNames.put(705, R.string.A0705);
		cityNames.put(706, R.string.A0706);
		cityNames.put(707, R.string.A0707);
		cityNames.put(708, R.string.A0708);
		cityNames.put(709, R.string.A0709);
		cityNames.put(710, R.string.A0710);
		cityNames.put(711, R.string.A0711);
		cityNames.put(712, R.string.A0712);
		cityNames.put(713, R.string.A0713);
		cityNames.put(714, R.string.A0714);
		cityNames.put(715, R.string.A0715);
		cityNames.put(716, R.string.A0716);
		cityNames.put(717, R.string.A0717);
		cityNames.put(718, R.string.A0718);
		cityNames.put(719, R.string.A0719);
		cityNames.put(720, R.string.A0720);
		cityNames.put(721, R.string.A0721);
		cityNames.put(722, R.string.A0722);
		cityNames.put(723, R.string.A0723);
		cityNames.put(800, R.string.A0800);
		cityNames.put(801, R.string.A0801);
		cityNames.put(802, R.string.A0802);
		cityNames.put(803, R.string.A0803);
		cityNames.put(804, R.string.A0804);
		cityNames.put(805, R.string.A0805);
		cityNames.put(806, R.string.A0806);
		cityNames.put(807, R.string.A0807);
		cityNames.put(808, R.string.A0808);
		cityNames.put(809, R.string.A0809);
		cityNames.put(810, R.string.A0810);
		cityNames.put(811, R.string.A0811);
		cityNames.put(812, R.string.A0812);
		cityNames.put(813, R.string.A0813);
		cityNames.put(814, R.string.A0814);
		cityNames.put(815, R.string.A0815);
		cityNames.put(816, R.string.A0816);
		cityNames.put(900, R.string.A0900);
		cityNames.put(901, R.string.A0901);
		cityNames.put(902, R.string.A0902);
		cityNames.put(903, R.string.A0903);
		cityNames.put(904, R.string.A0904);
		cityNames.put(905, R.string.A0905);
		cityNames.put(906, R.string.A0906);
		cityNames.put(907, R.string.A0907);
		cityNames.put(908, R.string.A0908);
		cityNames.put(909, R.string.A0909);
		cityNames.put(910, R.string.A0910);
		cityNames.put(911, R.string.A0911);
		cityNames.put(912, R.string.A0912);
		cityNames.put(913, R.string.A0913);
		cityNames.put(914, R.string.A0914);
		cityNames.put(915, R.string.A0915);
		cityNames.put(916, R.string.A0916);
		cityNames.put(917, R.string.A0917);
		cityNames.put(918, R.string.A0918);
		cityNames.put(919, R.string.A0919);
		cityNames.put(920, R.string.A0920);
		cityNames.put(1000, R.string.A1000);
		cityNames.put(1001, R.string.A1001);
		cityNames.put(1002, R.string.A1002);
		cityNames.put(1003, R.string.A1003);
		cityNames.put(1004, R.string.A1004);
		cityNames.put(1005, R.string.A1005);
		cityNames.put(1006, R.string.A1006);
		cityNames.put(1007, R.string.A1007);
		cityNames.put(1008, R.string.A1008);
		cityNames.put(1009, R.string.A1009);
		cityNames.put(1010, R.string.A1010);
		cityNames.put(1011, R.string.A1011);
		cityNames.put(1012, R.string.A1012);
		cityNames.put(1100, R.string.A1100);
		cityNames.put(1101, R.string.A1101);
		cityNames.put(1102, R.string.A1102);
		cityNames.put(1103, R.string.A1103);
		cityNames.put(1104, R.string.A1104);
		cityNames.put(1105, R.string.A1105);
		cityNames.put(1106, R.string.A1106);
		cityNames.put(1107, R.string.A1107);
		cityNames.put(1108, R.string.A1108);
		cityNames.put(1109, R.string.A1109);
		cityNames.put(1110, R.string.A1110);
		cityNames.put(1111, R.string.A1111);
		cityNames.put(1112, R.string.A1112);
		cityNames.put(1113, R.string.A1113);
		cityNames.put(1114, R.string.A1114);
		cityNames.put(1115, R.string.A1115);
		cityNames.put(1116, R.string.A1116);
		cityNames.put(1117, R.string.A1117);
		cityNames.put(1120, R.string.A1120);
		cityNames.put(1200, R.string.A1200);
		cityNames.put(1201, R.string.A1201);
		cityNames.put(1202, R.string.A1202);
		cityNames.put(1203, R.string.A1203);
		cityNames.put(1204, R.string.A1204);
		cityNames.put(1205, R.string.A1205);
		cityNames.put(1206, R.string.A1206);
		cityNames.put(1207, R.string.A1207);
		cityNames.put(1208, R.string.A1208);
		cityNames.put(1209, R.string.A1209);
		cityNames.put(1210, R.string.A1210);
		cityNames.put(1211, R.string.A1211);
		cityNames.put(1300, R.string.A1300);
		cityNames.put(1301, R.string.A1301);
		cityNames.put(1302, R.string.A1302);
		cityNames.put(1303, R.string.A1303);
		cityNames.put(1304, R.string.A1304);
		cityNames.put(1305, R.string.A1305);
		cityNames.put(1306, R.string.A1306);
		cityNames.put(1307, R.string.A1307);
		cityNames.put(1308, R.string.A1308);
		cityNames.put(1309, R.string.A1309);
		cityNames.put(1310, R.string.A1310);
		cityNames.put(1311, R.string.A1311);
		cityNames.put(1400, R.string.A1400);
		cityNames.put(1401, R.string.A1401);
		cityNames.put(1402, R.string.A1402);
		cityNames.put(1403, R.string.A1403);
		cityNames.put(1404, R.string.A1404);
		cityNames.put(1405, R.string.A1405);
		cityNames.put(1406, R.string.A1406);
		cityNames.put(1407, R.string.A1407);
		cityNames.put(1408, R.string.A1408);
		cityNames.put(1409, R.string.A1409);
		cityNames.put(1410, R.string.A1410);
		cityNames.put(1411, R.string.A1411);
		cityNames.put(1412, R.string.A1412);
		cityNames.put(1413, R.string.A1413);
		cityNames.put(1500, R.string.A1500);
		cityNames.put(1501, R.string.A1501);
		cityNames.put(1502, R.string.A1502);
		cityNames.put(1503, R.string.A1503);
		cityNames.put(1504, R.string.A1504);
		cityNames.put(1505, R.string.A1505);
		cityNames.put(1506, R.string.A1506);
		cityNames.put(1507, R.string.A1507);
		cityNames.put(1508, R.string.A1508);
		cityNames.put(1509, R.string.A1509);
		cityNames.put(1510, R.string.A1510);
		cityNames.put(1511, R.string.A1511);
		cityNames.put(1512, R.string.A1512);
		cityNames.put(1513, R.string.A1513);
		cityNames.put(1514, R.string.A1514);
		cityNames.put(1515, R.string.A1515);
		cityNames.put(1516, R.string.A1516);
		cityNames.put(1517, R.string.A1517);
		cityNames.put(1518, R.string.A1518);
		cityNames.put(1519, R.string.A1519);
		cityNames.put(1520, R.string.A1520);
		cityNames.put(1600, R.string.A1600);
		cityNames.put(1601, R.string.A1601);
		cityNames.put(1602, R.string.A1602);
		cityNames.put(1603, R.string.A1603);
		cityNames.put(1604, R.string.A1604);
		cityNames.put(1605, R.string.A1605);
		cityNames.put(1606, R.string.A1606);
		cityNames.put(1607, R.string.A1607);
		cityNames.put(1608, R.string.A1608);
		cityNames.put(1609, R.string.A1609);
		cityNames.put(1610, R.string.A1610);
		cityNames.put(1611, R.string.A1611);
		cityNames.put(1612, R.string.A1612);
		cityNames.put(1613, R.string.A1613);
		cityNames.put(1614, R.string.A1614);
		cityNames.put(1700, R.string.A1700);
		cityNames.put(1701, R.string.A1701);
		cityNames.put(1702, R.string.A1702);
		cityNames.put(1703, R.string.A1703);
		cityNames.put(1704, R.string.A1704);
		cityNames.put(1705, R.string.A1705);
		cityNames.put(1706, R.string.A1706);
		cityNames.put(1707, R.string.A1707);
		cityNames.put(1708, R.string.A1708);
		cityNames.put(1709, R.string.A1709);
		cityNames.put(1710, R.string.A1710);
		cityNames.put(1711, R.string.A1711);
		cityNames.put(1712, R.string.A1712);
		cityNames.put(1713, R.string.A1713);
		cityNames.put(1714, R.string.A1714);
		cityNames.put(1800, R.string.A1800);
		cityNames.put(1801, R.string.A1801);
		cityNames.put(1802, R.string.A1802);
		cityNames.put(1803, R.string.A1803);
		cityNames.put(1804, R.string.A1804);
		cityNames.put(1805, R.string.A1805);
		cityNames.put(1806, R.string.A1806);
		cityNames.put(1807, R.string.A1807);
		cityNames.put(1808, R.string.A1808);
		cityNames.put(1809, R.string.A1809);
		cityNames.put(1810, R.string.A1810);
		cityNames.put(1811, R.string.A1811);
		cityNames.put(1812, R.string.A1812);
		cityNames.put(1813, R.string.A1813);
		cityNames.put(1814, R.string.A1814);
		cityNames.put(1815, R.string.A1815);
		cityNames.put(1816, R.string.A1816);
		cityNames.put(1817, R.string.A1817);
		cityNames.put(1900, R.string.A1900);
		cityNames.put(1901, R.string.A1901);
		cityNames.put(1902, R.string.A1902);
		cityNames.put(1903, R.string.A1903);
		cityNames.put(1904, R.string.A1904);
		cityNames.put(1905, R.string.A1905);
		cityNames.put(1906, R.string.A1906);
		cityNames.put(1907, R.string.A1907);
		cityNames.put(1908, R.string.A1908);
		cityNames.put(1909, R.string.A1909);
		cityNames.put(1910, R.string.A1910);
		cityNames.put(1911, R.string.A1911);
		cityNames.put(1912, R.string.A1912);
		cityNames.put(1913, R.string.A1913);
		cityNames.put(1914, R.string.A1914);
		cityNames.put(1915, R.string.A1915);
		cityNames.put(1916, R.string.A1916);
		cityNames.put(1917, R.string.A1917);
		cityNames.put(1918, R.string.A1918);
		cityNames.put(1919, R.string.A1919);
		cityNames.put(1920, R.string.A1920);
		cityNames.put(1921, R.string.A1921);
		cityNames.put(1922, R.string.A1922);
		cityNames.put(1923, R.string.A1923);
		cityNames.put(1924, R.string.A1924);
		cityNames.put(1925, R.string.A1925);
		cityNames.put(1926, R.string.A1926);
		cityNames.put(1927, R.string.A1927);
		cityNames.put(1928, R.string.A1928);
		cityNames.put(1929, R.string.A1929);
		cityNames.put(1930, R.string.A1930);
		cityNames.put(1931, R.string.A1931);
		cityNames.put(1932, R.string.A1932);
		cityNames.put(2000, R.string.A2000);
		cityNames.put(2001, R.string.A2001);
		cityNames.put(2002, R.string.A2002);
		cityNames.put(2003, R.string.A2003);
		cityNames.put(2004, R.string.A2004);
		cityNames.put(2005, R.string.A2005);
		cityNames.put(2006, R.string.A2006);
		cityNames.put(2007, R.string.A2007);
		cityNames.put(2008, R.string.A2008);
		cityNames.put(2009, R.string.A2009);
		cityNames.put(2010, R.string.A2010);
		cityNames.put(2011, R.string.A2011);
		cityNames.put(2100, R.string.A2100);
		cityNames.put(2101, R.string.A2101);
		cityNames.put(2102, R.string.A2102);
		cityNames.put(2103, R.string.A2103);
		cityNames.put(2104, R.string.A2104);
		cityNames.put(2105, R.string.A2105);
		cityNames.put(2106, R.string.A2106);
		cityNames.put(2107, R.string.A2107);
		cityNames.put(2108, R.string.A2108);
		cityNames.put(2109, R.string.A2109);
		cityNames.put(2110, R.string.A2110);
		cityNames.put(2111, R.string.A2111);
		cityNames.put(2112, R.string.A2112);
		cityNames.put(2113, R.string.A2113);
		cityNames.put(2114, R.string.A2114);
		cityNames.put(2115, R.string.A2115);
		cityNames.put(2116, R.string.A2116);
		cityNames.put(2117, R.string.A2117);
		cityNames.put(2200, R.string.A2200);
		cityNames.put(2201, R.string.A2201);
		cityNames.put(2202, R.string.A2202);
		cityNames.put(2203, R.string.A2203);
		cityNames.put(2204, R.string.A2204);
		cityNames.put(2205, R.string.A2205);
		cityNames.put(2206, R.string.A2206);
		cityNames.put(2207, R.string.A2207);
		cityNames.put(2208, R.string.A2208);
		cityNames.put(2209, R.string.A2209);
		cityNames.put(2210, R.string.A2210);
		cityNames.put(2211, R.string.A2211);
		cityNames.put(2212, R.string.A2212);
		cityNames.put(2213, R.string.A2213);
		cityNames.put(2214, R.string.A2214);
		cityNames.put(2215, R.string.A2215);
		cityNames.put(2216, R.string.A2216);
		cityNames.put(2217, R.string.A2217);
		cityNames.put(2218, R.string.A2218);
		cityNames.put(2219, R.string.A2219);
		cityNames.put(2220, R.string.A2220);
		cityNames.put(2221, R.string.A2221);
		cityNames.put(2222, R.string.A2222);
		cityNames.put(2300, R.string.A2300);
		cityNames.put(2301, R.string.A2301);
		cityNames.put(2302, R.string.A2302);
		cityNames.put(2303, R.string.A2303);
		cityNames.put(2304, R.string.A2304);
		cityNames.put(2305, R.string.A2305);
		cityNames.put(2306, R.string.A2306);
		cityNames.put(2307, R.string.A2307);
		cityNames.put(2308, R.string.A2308);
		cityNames.put(2309, R.string.A2309);
		cityNames.put(2310, R.string.A2310);
		cityNames.put(2400, R.string.A2400);
		cityNames.put(2401, R.string.A2401);
		cityNames.put(2402, R.string.A2402);
		cityNames.put(2403, R.string.A2403);
		cityNames.put(2404, R.string.A2404);
		cityNames.put(2405, R.string.A2405);
		cityNames.put(2406, R.string.A2406);
		cityNames.put(2407, R.string.A2407);
		cityNames.put(2408, R.string.A2408);
		cityNames.put(2409, R.string.A2409);
		cityNames.put(2410, R.string.A2410);
		cityNames.put(2411, R.string.A2411);
		cityNames.put(2412, R.string.A2412);
		cityNames.put(2413, R.string.A2413);
		cityNames.put(2414, R.string.A2414);
		cityNames.put(2415, R.string.A2415);
		cityNames.put(2416, R.string.A2416);
		cityNames.put(2417, R.string.A2417);
		cityNames.put(2500, R.string.A2500);
		cityNames.put(2501, R.string.A2501);
		cityNames.put(2502, R.string.A2502);
		cityNames.put(2503, R.string.A2503);
		cityNames.put(2504, R.string.A2504);
		cityNames.put(2505, R.string.A2505);
		cityNames.put(2506, R.string.A2506);
		cityNames.put(2507, R.string.A2507);
		cityNames.put(2508, R.string.A2508);
		cityNames.put(2509, R.string.A2509);
		cityNames.put(2600, R.string.A2600);
		cityNames.put(2601, R.string.A2601);
		cityNames.put(2602, R.string.A2602);
		cityNames.put(2603, R.string.A2603);
		cityNames.put(2604, R.string.A2604);
		cityNames.put(2605, R.string.A2605);
		cityNames.put(2606, R.string.A2606);
		cityNames.put(2607, R.string.A2607);
		cityNames.put(2608, R.string.A2608);
		cityNames.put(2609, R.string.A2609);
		cityNames.put(2610, R.string.A2610);
		cityNames.put(2611, R.string.A2611);
		cityNames.put(2612, R.string.A2612);
		cityNames.put(2700, R.string.A2700);
		cityNames.put(2701, R.string.A2701);
		cityNames.put(2702, R.string.A2702);
		cityNames.put(2703, R.string.A2703);
		cityNames.put(2704, R.string.A2704);
		cityNames.put(2705, R.string.A2705);
		cityNames.put(2706, R.string.A2706);
		cityNames.put(2707, R.string.A2707);
		cityNames.put(2708, R.string.A2708);
		cityNames.put(2709, R.string.A2709);
		cityNames.put(2710, R.string.A2710);
		cityNames.put(2711, R.string.A2711);
		cityNames.put(2712, R.string.A2712);
		cityNames.put(2713, R.string.A2713);
		cityNames.put(2714, R.string.A2714);
		cityNames.put(2715, R.string.A2715);
		cityNames.put(2716, R.string.A2716);
		cityNames.put(2717, R.string.A2717);
		cityNames.put(2718, R.string.A2718);
		cityNames.put(2719, R.string.A2719);
		cityNames.put(2720, R.string.A2720);
		cityNames.put(2721, R.string.A2721);
		cityNames.put(2722, R.string.A2722);
		cityNames.put(2800, R.string.A2800);
		cityNames.put(2801, R.string.A2801);
		cityNames.put(2802, R.string.A2802);
		cityNames.put(2803, R.string.A2803);
		cityNames.put(2804, R.string.A2804);
		cityNames.put(2805, R.string.A2805);
		cityNames.put(2806, R.string.A2806);
		cityNames.put(2807, R.string.A2807);
		cityNames.put(2808, R.string.A2808);
		cityNames.put(2809, R.string.A2809);
		cityNames.put(2810, R.string.A2810);
		cityNames.put(2811, R.string.A2811);
		cityNames.put(2812, R.string.A2812);
		cityNames.put(2900, R.string.A2900);
		cityNames.put(2901, R.string.A2901);
		cityNames.put(2902, R.string.A2902);
		cityNames.put(2903, R.string.A2903);
		cityNames.put(2904, R.string.A2904);
		cityNames.put(2905, R.string.A2905);
		cityNames.put(2906, R.string.A2906);
		cityNames.put(2907, R.string.A2907);
		// No key 3000 is put, so the 3000 block starts at 3001, and an id of 3000 would give
		// cityResId 0.
		cityNames.put(3001, R.string.A3001);
		cityNames.put(3002, R.string.A3002);
		cityNames.put(3003, R.string.A3003);
		cityNames.put(3004, R.string.A3004);
		cityNames.put(3005, R.string.A3005);
		cityNames.put(3100, R.string.A3100);
		cityNames.put(3101, R.string.A3101);
		cityNames.put(3102, R.string.A3102);
		cityNames.put(3103, R.string.A3103);
		cityNames.put(3104, R.string.A3104);
		cityNames.put(3105, R.string.A3105);
		cityNames.put(3106, R.string.A3106);
	}

	// 手机号前3位 -> 运营商名称资源
	private void initOperatorTable() {
		// Keys run from 130 to 189 with gaps: 140–144, 146, 154 and 160–179 have no entry. So
		// "1701234567" gets labelResId 0 and falls through to the final return null.
		operatorNames = new SparseIntArray();
		// Adding a prefix here also makes getPhoneInfo query the database table named "A" plus
		// that prefix. Several prefixes share a resource, and since getPhoneInfo only tests the id
		// for nonzero, sharing changes no control flow.
		operatorNames.put(130, R.string.card_info_1);
		operatorNames.put(131, R.string.card_info_1);
		operatorNames.put(132, R.string.card_info_1);
		operatorNames.put(133, R.string.card_info_3);
		operatorNames.put(134, R.string.card_info_2);
		operatorNames.put(135, R.string.card_info_2);
		operatorNames.put(136, R.string.card_info_2);
		operatorNames.put(137, R.string.card_info_2);
		operatorNames.put(138, R.string.card_info_2);
		operatorNames.put(139, R.string.card_info_2);
		operatorNames.put(145, R.string.card_info_4);
		operatorNames.put(147, R.string.card_info_2);
		operatorNames.put(150, R.string.card_info_2);
		operatorNames.put(151, R.string.card_info_2);
		operatorNames.put(152, R.string.card_info_2);
		operatorNames.put(153, R.string.card_info_3);
		operatorNames.put(155, R.string.card_info_1);
		operatorNames.put(156, R.string.card_info_1);
		operatorNames.put(157, R.string.card_info_2);
		operatorNames.put(158, R.string.card_info_2);
		operatorNames.put(159, R.string.card_info_2);
		operatorNames.put(180, R.string.card_info_3);
		operatorNames.put(181, R.string.card_info_3);
		operatorNames.put(182, R.string.card_info_2);
		operatorNames.put(183, R.string.card_info_2);
		operatorNames.put(184, R.string.card_info_2);
		operatorNames.put(185, R.string.card_info_1);
		operatorNames.put(186, R.string.card_info_1);
		operatorNames.put(187, R.string.card_info_2);
		operatorNames.put(188, R.string.card_info_2);
		operatorNames.put(189, R.string.card_info_3);
	}

	// 区号 + 10000 -> 地区名称资源
	private void initAreaCodeTable() {
		// Keys are built as area code plus 10000, e.g. "010" gives area "10" and key 10010, and
		// "0571" gives area "571" and key 10571.
		areaCodeNames = new SparseIntArray();
		areaCodeNames.put(10010, R.string.B10010);
		areaCodeNames.put(10021, R.string.B10021);
		areaCodeNames.put(10022, R.string.B10022);
		areaCodeNames.put(10023, R.string.B10023);
		areaCodeNames.put(10310, R.string.B10310);
		areaCodeNames.put(10311, R.string.B10311);
		areaCodeNames.put(10312, R.string.B10312);
		areaCodeNames.put(10313, R.string.B10313);
		areaCodeNames.put(10314, R.string.B10314);
		areaCodeNames.put(10315, R.string.B10315);
		areaCodeNames.put(10316, R.string.B10316);
		areaCodeNames.put(10317, R.string.B10317);
		areaCodeNames.put(10318, R.string.B10318);
		areaCodeNames.put(10319, R.string.B10319);
		areaCodeNames.put(10335, R.string.B10335);
		areaCodeNames.put(10570, R.string.B10570);
		areaCodeNames.put(10571, R.string.B10571);
		areaCodeNames.put(10572, R.string.B10572);
		areaCodeNames.put(10573, R.string.B10573);
		areaCodeNames.put(10574, R.string.B10574);
		areaCodeNames.put(10575, R.string.B10575);
		areaCodeNames.put(10576, R.string.B10576);
		areaCodeNames.put(10577, R.string.B10577);
		areaCodeNames.put(10578, R.string.B10578);
		areaCodeNames.put(10579, R.string.B10579);
		areaCodeNames.put(10580, R.string.B10580);
		// Entries here are out of numeric order. That is harmless for SparseIntArray, but a
		// repeated key would silently replace the earlier value.
		areaCodeNames.put(10024, R.string.B10024);
		areaCodeNames.put(10411, R.string.B10411);
		areaCodeNames.put(10412, R.string.B10412);
		areaCodeNames.put(10414, R.string.B10414);
		areaCodeNames.put(10415, R.string.B10415);
		areaCodeNames.put(10416, R.string.B10416);
		areaCodeNames.put(10417, R.string.B10417);
		areaCodeNames.put(10418, R.string.B10418);
		areaCodeNames.put(10419, R.string.B10419);
		areaCodeNames.put(10421, R.string.B10421);
		areaCodeNames.put(10427, R.string.B10427);
		areaCodeNames.put(10429, R.string.B10429);
		areaCodeNames.put(10027, R.string.B10027);
		areaCodeNames.put(10710, R.string.B10710);
		areaCodeNames.put(10711, R.string.B10711);
		areaCodeNames.put(10712, R.string.B10712);
		areaCodeNames.put(10713, R.string.B10713);
		areaCodeNames.put(10714, R.string.B10714);
		areaCodeNames.put(10715, R.string.B10715);
		areaCodeNames.put(10716, R.string.B10716);
		areaCodeNames.put(10717, R.string.B10717);
		areaCodeNames.put(10718, R.string.B10718);
		areaCodeNames.put(10719, R.string.B10719);
		areaCodeNames.put(10722, R.string.B10722);
		areaCodeNames.put(10724, R.string.B10724);
		areaCodeNames.put(10728, R.string.B10728);
		areaCodeNames.put(10470, R.string.B10470);
		areaCodeNames.put(10471, R.string.B10471);
		areaCodeNames.put(10472, R.string.B10472);
		areaCodeNames.put(10473, R.string.B10473);
		areaCodeNames.put(10474, R.string.B10474);
		areaCodeNames.put(10475, R.string.B10475);
		areaCodeNames.put(10476, R.string.B10476);
		areaCodeNames.put(10477, R.string.B10477);
		areaCodeNames.put(10478, R.string.B10478);
		areaCodeNames.put(10479, R.string.B10479);
		areaCodeNames.put(10482, R.string.B10482);
		areaCodeNames.put(10483, R.string.B10483);
		areaCodeNames.put(10790, R.string.B10790);
		areaCodeNames.put(10791, R.string.B10791);
		areaCodeNames.put(10792, R.string.B10792);
		areaCodeNames.put(10793, R.string.B10793);
		areaCodeNames.put(10794, R.string.B10794);
		areaCodeNames.put(10795, R.string.B10795);
		areaCodeNames.put(10796, R.string.B10796);
		areaCodeNames.put(10797, R.string.B10797);
		areaCodeNames.put(10798, R.string.B10798);
		areaCodeNames.put(10799, R.string.B10799);
		areaCodeNames.put(10701, R.string.B10701);
		areaCodeNames.put(10349, R.string.B10349);
		areaCodeNames.put(10350, R.string.B10350);
		areaCodeNames.put(10351, R.string.B10351);
		areaCodeNames.put(10352, R.string.B10352);
		areaCodeNames.put(10353, R.string.B10353);
		areaCodeNames.put(10354, R.string.B10354);
		areaCodeNames.put(10355, R.string.B10355);
		areaCodeNames.put(10356, R.string.B10356);
		areaCodeNames.put(10357, R.string.B10357);
		areaCodeNames.put(10358, R.string.B10358);
		areaCodeNames.put(10359, R.string.B10359);
		areaCodeNames.put(10930, R.string.B10930);
		areaCodeNames.put(10931, R.string.B10931);
		areaCodeNames.put(10932, R.string.B10932);
		areaCodeNames.put(10933, R.string.B10933);
		areaCodeNames.put(10934, R.string.B10934);
		areaCodeNames.put(10935, R.string.B10935);
		areaCodeNames.put(10936, R.string.B10936);
		areaCodeNames.put(10937, R.string.B10937);
		areaCodeNames.put(10938, R.string.B10938);
		areaCodeNames.put(10939, R.string.B10939);
		areaCodeNames.put(10941, R.string.B10941);
		areaCodeNames.put(10943, R.string.B10943);
		areaCodeNames.put(10530, R.string.B10530);
		areaCodeNames.put(10531, R.string.B10531);
		areaCodeNames.put(10532, R.string.B10532);
		areaCodeNames.put(10533, R.string.B10533);
		areaCodeNames.put(10534, R.string.B10534);
		areaCodeNames.put(10535, R.string.B10535);
		areaCodeNames.put(10536, R.string.B10536);
		areaCodeNames.put(10537, R.string.B10537);
		areaCodeNames.put(10538, R.string.B10538);
		areaCodeNames.put(10539, R.string.B10539);
		areaCodeNames.put(10543, R.string.B10543);
		areaCodeNames.put(10546, R.string.B10546);
		areaCodeNames.put(10451, R.string.B10451);
		areaCodeNames.put(10452, R.string.B10452);
		areaCodeNames.put(10453, R.string.B10453);
		areaCodeNames.put(10454, R.string.B10454);
		areaCodeNames.put(10455, R.string.B10455);
		areaCodeNames.put(10456, R.string.B10456);
		areaCodeNames.put(10457, R.string.B10457);
		areaCodeNames.put(10458, R.string.B10458);
		areaCodeNames.put(10459, R.string.B10459);
		areaCodeNames.put(10464, R.string.B10464);
		areaCodeNames.put(10467, R.string.B10467);
		areaCodeNames.put(10468, R.string.B10468);
		areaCodeNames.put(10469, R.string.B10469);
		areaCodeNames.put(10591, R.string.B10591);
		areaCodeNames.put(10592, R.string.B10592);
		areaCodeNames.put(10593, R.string.B10593);
		areaCodeNames.put(10594, R.string.B10594);
		areaCodeNames.put(10595, R.string.B10595);
		areaCodeNames.put(10596, R.string.B10596);
		areaCodeNames.put(10597, R.string.B10597);
		areaCodeNames.put(10598, R.string.B10598);
		areaCodeNames.put(10599, R.string.B10599);
		// Two-digit codes have keys 10010 to 10029. getPhoneInfo produces a two-digit code only
		// when the second digit is '1' or '2', so a three-digit key from 10100 to 10299 could
		// never be reached.
		areaCodeNames.put(10020, R.string.B10020);
		areaCodeNames.put(10751, R.string.B10751);
		areaCodeNames.put(10752, R.string.B10752);
		areaCodeNames.put(10753, R.string.B10753);
		areaCodeNames.put(10754, R.string.B10754);
		areaCodeNames.put(10755, R.string.B10755);
		areaCodeNames.put(10756, R.string.B10756);
		areaCodeNames.put(10757, R.string.B10757);
		areaCodeNames.put(10758, R.string.B10758);
		areaCodeNames.put(10759, R.string.B10759);
		areaCodeNames.put(10760, R.string.B10760);
		areaCodeNames.put(10762, R.string.B10762);
		areaCodeNames.put(10763, R.string.B10763);
		areaCodeNames.put(10766, R.string.B10766);
		areaCodeNames.put(10768, R.string.B10768);
		areaCodeNames.put(10769, R.string.B10769);
		areaCodeNames.put(10660, R.string.B10660);
		areaCodeNames.put(10662, R.string.B10662);
		areaCodeNames.put(10663, R.string.B10663);
		areaCodeNames.put(10668, R.string.B10668);
		areaCodeNames.put(10028, R.string.B10028);
		areaCodeNames.put(10812, R.string.B10812);
		areaCodeNames.put(10813, R.string.B10813);
		areaCodeNames.put(10816, R.string.B10816);
		areaCodeNames.put(10817, R.string.B10817);
		areaCodeNames.put(10818, R.string.B10818);
		areaCodeNames.put(10825, R.string.B10825);
		areaCodeNames.put(10826, R.string.B10826);
		areaCodeNames.put(10827, R.string.B10827);
		areaCodeNames.put(10830, R.string.B10830);
		areaCodeNames.put(10831, R.string.B10831);
		areaCodeNames.put(10832, R.string.B10832);
		areaCodeNames.put(10833, R.string.B10833);
		areaCodeNames.put(10834, R.string.B10834);
		areaCodeNames.put(10835, R.string.B10835);
		areaCodeNames.put(10836, R.string.B10836);
		areaCodeNames.put(10837, R.string.B10837);
		areaCodeNames.put(10838, R.string.B10838);
		areaCodeNames.put(10839, R.string.B10839);
		areaCodeNames.put(10730, R.string.B10730);
		areaCodeNames.put(10731, R.string.B10731);
		areaCodeNames.put(10734, R.string.B10734);
		areaCodeNames.put(10735, R.string.B10735);
		areaCodeNames.put(10736, R.string.B10736);
		areaCodeNames.put(10737, R.string.B10737);
		areaCodeNames.put(10738, R.string.B10738);
		areaCodeNames.put(10739, R.string.B10739);
		areaCodeNames.put(10743, R.string.B10743);
		areaCodeNames.put(10744, R.string.B10744);
		areaCodeNames.put(10745, R.string.B10745);
		areaCodeNames.put(10746, R.string.B10746);
		areaCodeNames.put(10370, R.string.B10370);
		areaCodeNames.put(10371, R.string.B10371);
		areaCodeNames.put(10372, R.string.B10372);
		areaCodeNames.put(10373, R.string.B10373);
		areaCodeNames.put(10374, R.string.B10374);
		areaCodeNames.put(10375, R.string.B10375);
		areaCodeNames.put(10376, R.string.B10376);
		areaCodeNames.put(10377, R.string.B10377);
		areaCodeNames.put(10378, R.string.B10378);
		areaCodeNames.put(10379, R.string.B10379);
		areaCodeNames.put(10391, R.string.B10391);
		areaCodeNames.put(10392, R.string.B10392);
		areaCodeNames.put(10393, R.string.B10393);
		areaCodeNames.put(10394, R.string.B10394);
		areaCodeNames.put(10395, R.string.B10395);
		areaCodeNames.put(10396, R.string.B10396);
		areaCodeNames.put(10398, R.string.B10398);
		areaCodeNames.put(10870, R.string.B10870);
		areaCodeNames.put(10871, R.string.B10871);
		areaCodeNames.put(10872, R.string.B10872);
		areaCodeNames.put(10873, R.string.B10873);
		areaCodeNames.put(10874, R.string.B10874);
		areaCodeNames.put(10875, R.string.B10875);
		areaCodeNames.put(10876, R.string.B10876);
		areaCodeNames.put(10877, R.string.B10877);
		areaCodeNames.put(10878, R.string.B10878);
		areaCodeNames.put(10879, R.string.B10879);
		areaCodeNames.put(10691, R.string.B10691);
		areaCodeNames.put(10692, R.string.B10692);
		areaCodeNames.put(10883, R.string.B10883);
		areaCodeNames.put(10886, R.string.B10886);
		areaCodeNames.put(10887, R.string.B10887);
		areaCodeNames.put(10888, R.string.B10888);
		areaCodeNames.put(10550, R.string.B10550);
		areaCodeNames.put(10551, R.string.B10551);
		areaCodeNames.put(10552, R.string.B10552);
		areaCodeNames.put(10553, R.string.B10553);
		areaCodeNames.put(10554, R.string.B10554);
		areaCodeNames.put(10555, R.string.B10555);
		areaCodeNames.put(10556, R.string.B10556);
		areaCodeNames.put(10557, R.string.B10557);
		areaCodeNames.put(10558, R.string.B10558);
		areaCodeNames.put(10559, R.string.B10559);
		areaCodeNames.put(10561, R.string.B10561);
		areaCodeNames.put(10562, R.string.B10562);
		areaCodeNames.put(10563, R.string.B10563);
		areaCodeNames.put(10564, R.string.B10564);
		areaCodeNames.put(10565, R.string.B10565);
		areaCodeNames.put(10566, R.string.B10566);
		areaCodeNames.put(10951, R.string.B10951);
		areaCodeNames.put(10952, R.string.B10952);
		areaCodeNames.put(10953, R.string.B10953);
		areaCodeNames.put(10954, R.string.B10954);
		areaCodeNames.put(10955, R.string.B10955);
		areaCodeNames.put(10431, R.string.B10431);
		areaCodeNames.put(10432, R.string.B10432);
		areaCodeNames.put(10433, R.string.B10433);
		areaCodeNames.put(10434, R.string.B10434);
		areaCodeNames.put(10435, R.string.B10435);
		areaCodeNames.put(10436, R.string.B10436);
		areaCodeNames.put(10437, R.string.B10437);
		areaCodeNames.put(10438, R.string.B10438);
		areaCodeNames.put(10439, R.string.B10439);
		areaCodeNames.put(10770, R.string.B10770);
		areaCodeNames.put(10771, R.string.B10771);
		areaCodeNames.put(10772, R.string.B10772);
		areaCodeNames.put(10773, R.string.B10773);
		areaCodeNames.put(10774, R.string.B10774);
		areaCodeNames.put(10775, R.string.B10775);
		areaCodeNames.put(10776, R.string.B10776);
		areaCodeNames.put(10777, R.string.B10777);
		areaCodeNames.put(10778, R.string.B10778);
		areaCodeNames.put(10779, R.string.B10779);
		areaCodeNames.put(10851, R.string.B10851);
		areaCodeNames.put(10852, R.string.B10852);
		areaCodeNames.put(10853, R.string.B10853);
		areaCodeNames.put(10854, R.string.B10854);
		areaCodeNames.put(10855, R.string.B10855);
		areaCodeNames.put(10856, R.string.B10856);
		areaCodeNames.put(10857, R.string.B10857);
		areaCodeNames.put(10858, R.string.B10858);
		areaCodeNames.put(10859, R.string.B10859);
		areaCodeNames.put(10029, R.string.B10029);
		areaCodeNames.put(10911, R.string.B10911);
		areaCodeNames.put(10912, R.string.B10912);
		areaCodeNames.put(10913, R.string.B10913);
		areaCodeNames.put(10914, R.string.B10914);
		areaCodeNames.put(10915, R.string.B10915);
		areaCodeNames.put(10916, R.string.B10916);
		areaCodeNames.put(10917, R.string.B10917);
		areaCodeNames.put(10919, R.string.B10919);
		areaCodeNames.put(10971, R.string.B10971);
		areaCodeNames.put(10972, R.string.B10972);
		areaCodeNames.put(10973, R.string.B10973);
		areaCodeNames.put(10974, R.string.B10974);
		areaCodeNames.put(10975, R.string.B10975);
		areaCodeNames.put(10976, R.string.B10976);
		areaCodeNames.put(10977, R.string.B10977);
		areaCodeNames.put(10898, R.string.B10898);
		areaCodeNames.put(10891, R.string.B10891);
		areaCodeNames.put(10892, R.string.B10892);
		areaCodeNames.put(10893, R.string.B10893);
		areaCodeNames.put(10894, R.string.B10894);
		areaCodeNames.put(10895, R.string.B10895);
		areaCodeNames.put(10896, R.string.B10896);
		areaCodeNames.put(10897, R.string.B10897);
		areaCodeNames.put(10990, R.string.B10990);
		areaCodeNames.put(10991, R.string.B10991);
		areaCodeNames.put(10992, R.string.B10992);
		areaCodeNames.put(10993, R.string.B10993);
		areaCodeNames.put(10994, R.string.B10994);
		areaCodeNames.put(10995, R.string.B10995);
		areaCodeNames.put(10996, R.string.B10996);
		areaCodeNames.put(10997, R.string.B10997);
		areaCodeNames.put(10998, R.string.B10998);
		areaCodeNames.put(10999, R.string.B10999);
		areaCodeNames.put(10901, R.string.B10901);
		areaCodeNames.put(10902, R.string.B10902);
		areaCodeNames.put(10903, R.string.B10903);
		areaCodeNames.put(10906, R.string.B10906);
		areaCodeNames.put(10909, R.string.B10909);
		areaCodeNames.put(10025, R.string.B10025);
		areaCodeNames.put(10510, R.string.B10510);
		areaCodeNames.put(10511, R.string.B10511);
		areaCodeNames.put(10512, R.string.B10512);
		areaCodeNames.put(10513, R.string.B10513);
		areaCodeNames.put(10514, R.string.B10514);
		areaCodeNames.put(10515, R.string.B10515);
		areaCodeNames.put(10516, R.string.B10516);
		areaCodeNames.put(10517, R.string.B10517);
		areaCodeNames.put(10518, R.string.B10518);
		areaCodeNames.put(10519, R.string.B10519);
	}

	// 5位服务号码 -> 名称资源
	private void initShortNumberTable() {
		// All keys have five digits and start with 1, matching the only branch that reads this
		// table. A key of any other shape would never be looked up.
		shortNumberNames = new SparseIntArray();
		// This 10010 is a separate key from areaCodeNames' 10010. The two tables never mix, since
		// the five-digit branch reads only this one and the '0' branch only the other.
		shortNumberNames.put(10000, R.string.phone_info_1);
		shortNumberNames.put(10010, R.string.phone_info_2);
		shortNumberNames.put(10011, R.string.phone_info_8);
		shortNumberNames.put(10086, R.string.phone_info_3);
		shortNumberNames.put(12306, R.string.phone_info_4);
		shortNumberNames.put(12315, R.string.phone_info_5);
	}

	/**
	 * Character.isDigit accepts any Unicode decimal digit, not only ASCII 0–9, and Integer.valueOf
	 * also parses such digits. An empty string returns true and null would throw, so getPhoneInfo
	 * rules out both before calling this.
	 */
	private boolean isDigitsOnly(String number) {
		for (int i = 0; i < number.length(); i++) {
			if (!Character.isDigit(number.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * SparseIntArray.get returns 0 for a missing key, so 0 is the unknown-prefix value that
	 * getPhoneInfo tests for.
	 */
	private int getOperatorResId(int prefix) {
		return operatorNames.get(prefix);
	}

	/**
	 * Same 0-for-missing rule: an id from the database with no key in cityNames gives 0.
	 */
	private int getCityResId(int city) {
		return cityNames.get(city);
	}

	/**
	 * Adds the offset the table keys carry, e.g. 571 becomes 10571. Parsed codes lose leading
	 * zeros, so "0012..." yields "012", then 12 and key 10012, which has no entry.
	 */
	private int getAreaCodeResId(int area) {
		return areaCodeNames.get(area + 10000);
	}

	// 按运营商表名与号段索引查询城市编号
	private int getCityId(String tableName, int index) {
		// Fetches the database singleton on each call and passes the table name and index through
		// unchanged. The result is used as a key into cityNames.
		return TelInfoDatabase.getInstance().queryIntAt(tableName, index);
	}

	/**
	 * The whole five-digit input is the key, and an absent key reads 0.
	 */
	private int getShortNumberResId(int number) {
		return shortNumberNames.get(number);
	}

	/**
	 * Looks up display resources for a phone number. Returns null for null or empty input and for
	 * any non-digit character, so "+86..." and "010-..." are rejected. It also returns null for
	 * numbers starting with neither '0' nor '1' (unless one of the exact matches), for
	 * mobile-style numbers with an unknown prefix, and for '1' numbers of length 1–4 or 6. Numbers
	 * starting with '0' that are too short for their area code also give null. Otherwise
	 * labelResId holds the label's string resource id and cityResId the city's string resource
	 * id, each 0 when unknown.
	 */
	public CallCounters getPhoneInfo(String inputNumber) {
		// Null and empty are handled first, because the branches below call charAt(0), which would
		// throw on an empty string.
		if (TextUtils.isEmpty(inputNumber))
			return null;
		// The object is created before the digit check, so a rejected input just discards it.
		// Every branch that returns it sets both fields itself.
		CallCounters info = new CallCounters();
		// Running this before every branch means each later Integer.valueOf call sees only digits.
		// Each parsed piece has at most five digits, so parsing cannot overflow either.
		if (!isDigitsOnly(inputNumber)) // 号码含非数字字符
			return null;
		// The exact numbers are tested before the general branches. "13800138000" and "1008611"
		// start with '1' and have at least seven digits, so the mobile branch would otherwise take
		// them. Prefix 100 has no operator entry, so "1008611" would end as null.
		if (inputNumber.equals("13800138000")) {
			info.cityResId = 0;
			info.labelResId = R.string.phone_info_6;
			return info;
		} else if (inputNumber.equals("1008611")) {
			info.cityResId = 0;
			info.labelResId = R.string.phone_info_7;
			return info;
		} else if (inputNumber.equals("95105105")) {
			info.cityResId = 0;
			info.labelResId = R.string.phone_info_9;
			return info;
		} else if (inputNumber.charAt(0) == '1' && inputNumber.length() >= 7) {

			// For "13912345678" this gives "139", strIndex "1234" and table name "A139". Only the
			// first seven digits are read, so any digits after them do not change the result.
			String strOperatorID = inputNumber.substring(0, 3);// 运营商
			// Writes to standard output only. This and the other print lines change no field and
			// no return value.
			System.out.println("strOperatorID - " + strOperatorID);
			// Digits four to seven become the database index. Integer.valueOf drops leading zeros,
			// so "0123" is index 123, and the index always lies in 0–9999.
			String strIndex = inputNumber.substring(3, 7);

			String tableName = "A" + strOperatorID;

			// cityResId carries the city name resource and labelResId the operator or service
			// label resource. Both start at 0 in every branch, so 0 always means "nothing found".
			info.cityResId = 0;
			// Integer.valueOf("139") is 139, which maps to its prefix resource. Unlisted prefixes
			// give 0, and a 0 here skips the database query entirely.
			info.labelResId = getOperatorResId(Integer.valueOf(strOperatorID));
			System.out.println("mOperatorResID - " + info.labelResId);
			// The if has no else, so a zero label leaves this block without returning. That is how
			// an unknown prefix reaches the final return null.
			if (info.labelResId != 0) {

				System.out.println("strIndex_substring(3, 7) - " + strIndex);
				// One query per lookup with a known prefix, e.g. "13912345678" queries table
				// "A139" at index 1234.
				int nCityID = getCityId(tableName,
						Integer.valueOf(strIndex));
				System.out.println("nCityID - " + nCityID);
				// A city id of 0 from the database means "no city". cityResId then stays 0, and
				// the caller gets the operator label alone. A nonzero id that has no entry in
				// cityNames also ends as 0, through getCityResId.
				if (nCityID != 0) {
					// Example: a database id of 101 gives the resource put for key 101 in
					// initCityTable.
					info.cityResId = getCityResId(nCityID);
					System.out.println("info.mCityResID  - " + info.cityResId);
				}
				// Returned with labelResId nonzero and cityResId either 0 or a city resource id.
				return info;
			}
		} else if (inputNumber.charAt(0) == '1' && inputNumber.length() == 5) {
			// Five-digit input cannot reach the mobile branch, which needs seven digits. The exact
			// matches have 7, 8 and 11 digits, so no earlier test catches it either.
			info.cityResId = 0;
			// The input is exactly five digits starting with '1', so the parsed value lies in
			// 10000–19999. A number not in shortNumberNames still returns an object, with
			// labelResId 0. Six-digit numbers starting with '1' match no branch and end at return
			// null.
			info.labelResId = getShortNumberResId(Integer.valueOf(inputNumber));
			// For example, "10086" parses to 10086 and returns that key's resource, while "19999"
			// returns labelResId 0.
			return info;
		} else if (inputNumber.charAt(0) == '0' && inputNumber.length() >= 3) {// 区号
			// 第二位为1或2时区号取2位，否则取3位
			String strAreaCode;
			// Length of at least 3 makes charAt(1) and substring(1, 3) safe. "010..." takes "10",
			// and "0571..." takes three digits, "571".
			if (inputNumber.charAt(1) == '1' || inputNumber.charAt(1) == '2')
				strAreaCode = inputNumber.substring(1, 3);
			else {
				// substring(1, 4) needs four characters. So "057" returns null here, while "010",
				// of the same length, succeeds through the two-digit path.
				if (inputNumber.length() < 4)
					return null;
				strAreaCode = inputNumber.substring(1, 4);
			}

			// The area name goes into labelResId. This branch never sets a city, so every result
			// from it has cityResId 0.
			info.cityResId = 0;
			// Only the area code digits are read. The rest of the number, whatever its length,
			// does not affect the result.
			info.labelResId = getAreaCodeResId(Integer.valueOf(strAreaCode));
			// Unlike the mobile branch, this returns a CallCounters even when the code has no
			// entry. labelResId is then 0 and cityResId stays 0.
			return info;
		}
		// Shared exit for every input no branch returned for. That includes the mobile branch with
		// an unknown prefix, the only branch that can enter and still end here.
		return null;
	}

}
