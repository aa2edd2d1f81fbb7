/*
 * The draws the stand-in backend knows: every company's results on every draw day up to today.
 * Each company and date gets its own numbers, the same on every call. The 4D companies (M Magnum,
 * P Da Ma Cai, T Toto, S Singapore, B Sabah, K Sandakan, W Sarawak, G Good4D, N Perdana) draw on
 * Wednesday, Saturday and Sunday, R (Lucky HariHari) every day; "5" and "6" are Toto 5D and 6D,
 * drawn with Toto.
 */
package cash168.stub;

import java.time.Clock;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class Draws {

    public static final String FOUR_D_COMPANIES = "MPTSBKWGNR";
    public static final ZoneId ZONE = ZoneId.of("Asia/Kuala_Lumpur");
    public static final LocalTime DRAW_START = LocalTime.of(19, 0);
    public static final String NOT_DRAWN = "####";

    /** The stub's time: the system clock, unless a test sets a fixed one. */
    public static volatile Clock clock = Clock.system(ZONE);

    public static LocalDate today() {
        return LocalDate.now(clock);
    }

    public boolean isDrawDay(String company, LocalDate date) {
        if (date.isAfter(today())) {
            return false;
        }
        if (company.equals("R")) {
            return true;
        }
        DayOfWeek day = date.getDayOfWeek();
        return day == DayOfWeek.WEDNESDAY || day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY;
    }

    /**
     * The prizes of a company's draw, keyed as the live results read them: "_1", "_2", "_3", "_P"
     * (13 specials) and "C" (10 consolations) for 4D; "_1" to "_6" for 5D; "_1" to "_5" for 6D.
     * Null when the company has no draw that day. Today's draw comes out from DRAW_START: one
     * number a minute, consolations first and the 1st prize last; a number not yet out reads
     * NOT_DRAWN, and before DRAW_START today has no draw.
     */
    public Map<String, List<String>> get(String company, LocalDate date) {
        if (!isDrawDay(company, date)) {
            return null;
        }
        long out = Long.MAX_VALUE;
        if (date.equals(today())) {
            LocalTime now = LocalTime.now(clock);
            if (now.isBefore(DRAW_START)) {
                return null;
            }
            out = Duration.between(DRAW_START, now).toMinutes();
        }
        Random random = new Random((company + date).hashCode());
        Map<String, List<String>> prizes = new LinkedHashMap<>();
        if (company.equals("5")) {
            String first = number(random, 5);
            prizes.put("_1", list(first));
            prizes.put("_2", list(number(random, 5)));
            prizes.put("_3", list(number(random, 5)));
            prizes.put("_4", list(first.substring(1)));
            prizes.put("_5", list(first.substring(2)));
            prizes.put("_6", list(first.substring(3)));
        } else if (company.equals("6")) {
            String first = number(random, 6);
            prizes.put("_1", list(first));
            for (int k = 2; k <= 5; k++) {
                int digits = 7 - k;
                prizes.put("_" + k, list(first.substring(0, digits), first.substring(6 - digits)));
            }
        } else {
            List<String> numbers = distinctNumbers(random, 26);
            boolean hariHari = company.equals("R");
            prizes.put("_1", list(numbers.get(0)));
            prizes.put("_2", list(hariHari ? numbers.get(1).substring(1) : numbers.get(1)));
            prizes.put("_3", list(hariHari ? numbers.get(2).substring(2) : numbers.get(2)));
            prizes.put("_P", new ArrayList<>(numbers.subList(3, 16)));
            prizes.put("C", new ArrayList<>(numbers.subList(16, 26)));
        }
        List<String> keys = new ArrayList<>(prizes.keySet());
        Collections.reverse(keys);
        for (String key : keys) {
            List<String> numbers = prizes.get(key);
            for (int i = 0; i < numbers.size(); i++) {
                if (out-- <= 0) {
                    numbers.set(i, NOT_DRAWN);
                }
            }
        }
        return prizes;
    }

    private static List<String> distinctNumbers(Random random, int count) {
        Set<String> numbers = new LinkedHashSet<>();
        while (numbers.size() < count) {
            numbers.add(number(random, 4));
        }
        return new ArrayList<>(numbers);
    }

    private static String number(Random random, int digits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private static List<String> list(String... values) {
        List<String> list = new ArrayList<>();
        for (String v : values) {
            list.add(v);
        }
        return list;
    }
}
