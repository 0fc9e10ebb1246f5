package unnamed;

import java.util.Random;

/*
 * Integer maths for the game: random numbers, sine and cosine of whole degrees scaled by 1000,
 * angles, square roots, sorting of draw lists and time texts.
 */
public final class MathUtil {
    private static final Random random = new Random();
    // sine of 0..90 degrees, times 1000
    private static final int[] SINE = new int[91];

    static {
        for (int i = 0; i <= 90; i++) {
            SINE[i] = (int) Math.floor(Math.sin(Math.toRadians(i)) * 1000.0 + 0.5);
        }
    }

    // 0 .. n-1 (0 when n <= 0)
    public static int randomBelow(int n) {
        return n <= 0 ? 0 : random.nextInt(n);
    }

    // -n .. n
    public static int randomOffset(int n) {
        if (n < 0) {
            n = -n;
        }
        return random.nextInt(2 * n + 1) - n;
    }

    // a .. b-1 (a when the range is empty)
    public static int randomRange(int a, int b) {
        return b <= a ? a : a + random.nextInt(b - a);
    }

    // a .. b, both ends included
    public static int randomBetween(int a, int b) {
        return b <= a ? a : a + random.nextInt(b - a + 1);
    }

    // one of the two values, each with even chance
    public static int randChoice(int a, int b) {
        return random.nextInt(2) == 0 ? a : b;
    }

    // the angle brought into 0..359 degrees
    public static int normalizeAngle(int degrees) {
        degrees %= 360;
        return degrees < 0 ? degrees + 360 : degrees;
    }

    // sine of whole degrees, times 1000
    public static int sin(int degrees) {
        degrees = normalizeAngle(degrees);
        if (degrees <= 90) {
            return SINE[degrees];
        }
        if (degrees <= 180) {
            return SINE[180 - degrees];
        }
        if (degrees <= 270) {
            return -SINE[degrees - 180];
        }
        return -SINE[360 - degrees];
    }

    // cosine of whole degrees, times 1000
    public static int cos(int degrees) {
        return sin(degrees + 90);
    }

    // direction of the vector (dx, dy) in degrees 0..359, measured like cos/sin: 0 points to +x, 90 to +y
    public static int angle(int dx, int dy) {
        if (dx == 0 && dy == 0) {
            return 0;
        }
        int ax = abs(dx);
        int ay = abs(dy);
        int a;
        if (ax >= ay) {
            a = atanDegrees(ay, ax);
        } else {
            a = 90 - atanDegrees(ax, ay);
        }
        if (dx < 0) {
            a = 180 - a;
        }
        if (dy < 0) {
            a = 360 - a;
        }
        return normalizeAngle(a);
    }

    // arc tangent of num/den for 0 <= num <= den, in degrees 0..45
    private static int atanDegrees(int num, int den) {
        long ratio = (long) num * 1000L / den;
        int best = 0;
        long bestDiff = Long.MAX_VALUE;
        for (int d = 0; d <= 45; d++) {
            // tan(d) * 1000 = sin(d) * 1000 / cos(d)
            long diff = (long) SINE[d] * 1000L / SINE[90 - d] - ratio;
            if (diff < 0) {
                diff = -diff;
            }
            if (diff < bestDiff) {
                best = d;
                bestDiff = diff;
            }
        }
        return best;
    }

    public static int abs(int n) {
        return n < 0 ? -n : n;
    }

    // integer square root (rounded down); 0 for n <= 0
    public static int sqrt(int n) {
        if (n <= 0) {
            return 0;
        }
        int x = (int) Math.sqrt(n);
        while ((long) x * x > n) {
            x--;
        }
        while ((long) (x + 1) * (x + 1) <= n) {
            x++;
        }
        return x;
    }

    // a distance in the unit of attack ranges (pixels, as Creature.distance returns them)
    public static int roughDistance(int distance) {
        return abs(distance);
    }

    // the sprite frame of an effect variant: the variant itself, never below 0
    public static int frameFor(int variant) {
        return variant < 0 ? 0 : variant;
    }

    // orders creatures by their foot position so the nearer ones are drawn last
    public static void sortByDepth(ObjectList list) {
        insertionSort(list, false);
    }

    // orders list entries by their slot number
    public static void sort(ObjectList list) {
        insertionSort(list, true);
    }

    // stable sort on Item2.slot or on Creature.y
    private static void insertionSort(ObjectList list, boolean bySlot) {
        for (int i = 1; i < list.size(); i++) {
            Object moving = list.get(i);
            int key = sortKey(moving, bySlot);
            int j = i - 1;
            while (j >= 0 && sortKey(list.get(j), bySlot) > key) {
                list.set(list.get(j), j + 1);
                j--;
            }
            list.set(moving, j + 1);
        }
    }

    private static int sortKey(Object entry, boolean bySlot) {
        return bySlot ? ((Item2) entry).slot : ((Creature) entry).y;
    }

    // milliseconds as "h:mm:ss", or "m:ss" under an hour
    public static String formatTime(int ms) {
        return StatBlock.format(ms / 1000);
    }
}
