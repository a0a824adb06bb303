/*
 * Handler that drives the timed refresh for its owner d, and acts only while it is still the
 * owner's handler l. Message 1 resets the kept cell array and falls into message 2. Message 2
 * polls h.c() every 600 ms while p is 2 and keeps the first non-null array. Message 5 ends the
 * poll, sets p to 3, and stores the kept array and any list from s.c() in the owner. Message 10,
 * used while p is 1, compares h.d() with the owner's k, and then re-posts itself, starts e(), or
 * only builds a report.
 */
package cn.jpush.android.a;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.jpush.android.util.ac;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

final class f extends Handler {
    /**
     * Six strings from the static initializer, used as prefixes of built messages and as Toast
     * texts.
     */
    private static final String[] z;
    d a;
    /**
     * Score of the kept cell array; message 1 resets it to Float.MIN_VALUE.
     */
    private float b;
    /**
     * Cell array kept since the last message 1, and stored in the owner by message 5.
     */
    private JSONArray c;

    // Decodes the XOR-obfuscated string table.
    static {
        String[] table = new String[6];
        int slot = 0;
        String source = "";
        int stage = -1;
        outer:
        while (true) {
            char[] chars = source.toCharArray();
            int length = chars.length;
            int pos = 0;
            int decoded;
            if (length <= 1) {
                decoded = 0;
            } else {
                decoded = 1;
            }
            while (true) {
                if (decoded == 0) {
                    int keyIndex = pos;
                    char[] buffer = chars;
                    while (true) {
                        char ch = buffer[pos];
                        int key;
                        // Each character's key follows its index mod 5, cycling through 98, 66,
                        // 116, 15 and 126.
                        switch (keyIndex % 5) {
                            case 0:
                                key = 98;
                                break;
                            case 1:
                                key = 66;
                                break;
                            case 2:
                                key = 116;
                                break;
                            case 3:
                                key = 15;
                                break;
                            default:
                                key = 126;
                                break;
                        }
                        buffer[pos] = (char) (key ^ ch);
                        pos = keyIndex + 1;
                        if (length != 0) {
                            break;
                        }
                        buffer = chars;
                        keyIndex = pos;
                        pos = length;
                    }
                    decoded = 1;
                    continue;
                }
                if (length <= pos) {
                    String value = new String(chars).intern();
                    // Stages -1 to 4 fill slots 0 to 5 in order; z is assigned only after the
                    // sixth entry is stored.
                    switch (stage) {
                        case 0:
                            table[slot] = value;
                            slot = 2;
                            source = "";
                            stage = 1;
                            continue outer;
                        case 1:
                            table[slot] = value;
                            slot = 3;
                            source = "";
                            stage = 2;
                            continue outer;
                        case 2:
                            table[slot] = value;
                            slot = 4;
                            source = "";
                            stage = 3;
                            continue outer;
                        case 3:
                            table[slot] = value;
                            slot = 5;
                            source = "";
                            stage = 4;
                            continue outer;
                        case 4:
                            table[slot] = value;
                            z = table;
                            break outer;
                        default:
                            table[slot] = value;
                            slot = 1;
                            source = "";
                            stage = 0;
                            continue outer;
                    }
                }
                decoded = 0;
            }
        }
    }

    @Override
    public final void handleMessage(Message message) {
        // Messages are ignored once the owner's l refers to another handler, so pending messages
        // of a replaced handler have no effect.
        if (this.a.l == this) {
            switch (message.what) {
                case 1:
                    this.c = null;
                    // No break: after the reset, the case 2 poll runs at once.
                    this.b = Float.MIN_VALUE;
                    // falls through
                case 2:
                    if (this.a.p == 2) {
                        JSONArray array = this.a.h.c();
                        this.a.h.g();
                        // After message 1, b is Float.MIN_VALUE, so the first non-null array
                        // passes and raises b to the same constant; later arrays fail the strict
                        // test, and the first one is kept.
                        if (array != null && 1.0653532E9f > this.b) {
                            this.c = array;
                            this.b = 1.0653532E9f;
                        }
                        // Re-posts itself only while p is 2, so once message 5 sets p to 3 the
                        // chain stops.
                        sendEmptyMessageDelayed(2, 600);
                        return;
                    }
                    return;
                case 5:
                    if (this.a.p == 2) {
                        // Pending polls and change checks are dropped before p leaves 2.
                        removeMessages(2);
                        removeMessages(10);
                        this.a.p = 3;
                        if (this.a.h.f()) {
                            this.a.h.d();
                        }
                        JSONArray[] results = new JSONArray[2];
                        results[0] = this.c;
                        if (this.a.s.a()) {
                            results[1] = this.a.s.c();
                        }
                        // A null kept array leaves the owner's v unchanged; A is set only when
                        // s.a() was true and s.c() gave a non-null array.
                        if (this.c != null) {
                            new StringBuilder(z[3]).append(this.c.toString());
                            ac.c();
                            this.a.a(this.c);
                        }
                        if (results[1] != null) {
                            new StringBuilder(z[0]).append(results[1].toString());
                            ac.c();
                            this.a.b(results[1]);
                        }
                        if (d.f) {
                            z[4].toString();
                            ac.b();
                            Toast.makeText(this.a.j, String.valueOf(z[4]), 0).show();
                            return;
                        }
                        return;
                    }
                    return;
                case 10:
                    // Runs only while p is 1 and m is false; d.access$3600 clears m.
                    if (this.a.p != 1 || this.a.m) {
                        return;
                    }
                    // When h.f() is false, e() starts only if g equals h.a(); otherwise the check
                    // repeats after d.b_3 ms, which is 15000 after the static block.
                    if (this.a.h.f()) {
                        if (this.a.k != null && this.a.k.length != 0) {
                            int[] current = this.a.h.d();
                            // With the same first entry, the even-index entries of both arrays are
                            // compared as id lists, and the method returns without starting e(); a
                            // different first entry or an empty current array falls through to
                            // e().
                            if (current.length != 0 && this.a.k[0] == current[0]) {
                                // For example, k = {1,a,2,b,3,c} and current = {1,x,2,y,4,z} give
                                // ids [1,2,3] and [1,2,4], so common is 2, removed is 1 and added
                                // is 1; 1 + 1 is not above 2, so no report is built.
                                int length = this.a.k.length / 2;
                                List<Integer> previous = new ArrayList<>(length);
                                List<Integer> latest = new ArrayList<>(current.length / 2);
                                int length2 = this.a.k.length;
                                for (int index = 0; index < length2; index += 2) {
                                    previous.add(Integer.valueOf(this.a.k[index]));
                                }
                                for (int index = 0; index < current.length; index += 2) {
                                    latest.add(Integer.valueOf(current[index]));
                                }
                                int common = 0;
                                for (Integer id : previous) {
                                    if (latest.contains(id)) {
                                        common++;
                                    }
                                }
                                int removed = previous.size() - common;
                                int added = latest.size() - common;
                                // The three counts are built into a message only when changed ids
                                // outnumber shared ones, and it is shown as a Toast only when d.f
                                // is true.
                                if (removed + added > common) {
                                    StringBuilder append = new StringBuilder().append(removed).append(z[2]);
                                    append.append(added).append(z[1]);
                                    append.append(common);
                                    if (d.f) {
                                        append.toString().toString();
                                        ac.b();
                                        Toast.makeText(this.a.j, String.valueOf(append.toString()), 0).show();
                                        return;
                                    }
                                    return;
                                }
                                return;
                            } else if (current.length != 0 && d.f) {
                                z[5].toString();
                                ac.b();
                                Toast.makeText(this.a.j, String.valueOf(z[5]), 0).show();
                            }
                        } else {
                            return;
                        }
                    } else if (this.a.g != this.a.h.a()) {
                        sendEmptyMessageDelayed(10, (long) d.b_3);
                        return;
                    }
                    this.a.e();
                    return;
                default:
                    return;
            }
        }
    }
}
