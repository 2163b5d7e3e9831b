package com.lorlator.screen;

// Static string-decoding support: a lookup table of encoded strings, a cache of
// decoded results, and the routine that decodes an entry on first use.
public final class MenuRenderer {
	public static final int ALL_VALUE = 100;

	public static final int DEFAULT_SIZE = 100;

	private static final String[] ENCODED_STRINGS;

	private static final String[] DECODED_CACHE;

	/**
	 * Returns the decoded text for one table entry, decoding it on the first request and serving
	 * the cached copy after that. Only the low 16 bits of seed are used, and the same key and seed
	 * must be passed every time, because the first result is the one that stays cached.
	 */
	private static String decodeString(int key, int seed) {
		// The mask keeps the index in 0..65535, and it must also be below the length of both
		// arrays or the lookup throws. For example, key 0 gives 0xaf9f, which is 44959.
		int idx = (key ^ 0xffffaf9f) & 0xffff;
		// There is no lock here, so two threads can both find null and both decode the entry. Each
		// one runs the same computation and stores the same interned string.
		if (DECODED_CACHE[idx] == null) {
			// toCharArray returns a new array, so decoding in place leaves ENCODED_STRINGS
			// unchanged. An empty entry has no chunk[0] and throws ArrayIndexOutOfBoundsException
			// on the next line.
			char[] chunk = ENCODED_STRINGS[idx].toCharArray();
			int salt;
			// The salt depends only on the low byte of the first char. That char is still decoded
			// by the loop below like every other char.
			switch (chunk[0] & 0xff) {
			case 0:
				salt = 130;
				break;
			case 1:
				salt = 121;
				break;
			case 2:
				salt = 31;
				break;
			case 3:
				salt = 97;
				break;
			case 4:
				salt = 252;
				break;
			case 5:
				salt = 206;
				break;
			case 6:
				salt = 17;
				break;
			case 7:
				salt = 148;
				break;
			case 8:
				salt = 16;
				break;
			case 9:
				salt = 81;
				break;
			case 10:
				salt = 32;
				break;
			case 11:
				salt = 89;
				break;
			case 12:
				salt = 35;
				break;
			case 13:
				salt = 131;
				break;
			case 14:
				salt = 251;
				break;
			case 15:
				salt = 127;
				break;
			case 16:
				salt = 182;
				break;
			case 17:
				salt = 111;
				break;
			case 18:
				salt = 189;
				break;
			case 19:
				salt = 60;
				break;
			case 20:
				salt = 25;
				break;
			case 21:
				salt = 242;
				break;
			case 22:
				salt = 186;
				break;
			case 23:
				salt = 51;
				break;
			case 24:
				salt = 22;
				break;
			case 25:
				salt = 172;
				break;
			case 26:
				salt = 241;
				break;
			case 27:
				salt = 78;
				break;
			case 28:
				salt = 167;
				break;
			case 29:
				salt = 58;
				break;
			case 30:
				salt = 82;
				break;
			case 31:
				salt = 72;
				break;
			case 32:
				salt = 253;
				break;
			case 33:
				salt = 161;
				break;
			case 34:
				salt = 122;
				break;
			case 35:
				salt = 217;
				break;
			case 36:
				salt = 46;
				break;
			case 37:
				salt = 84;
				break;
			case 38:
				salt = 71;
				break;
			case 39:
				salt = 119;
				break;
			case 40:
				salt = 140;
				break;
			case 41:
				salt = 109;
				break;
			case 42:
				salt = 45;
				break;
			case 43:
				salt = 53;
				break;
			case 44:
				salt = 210;
				break;
			case 45:
				salt = 110;
				break;
			case 46:
				salt = 29;
				break;
			case 47:
				salt = 211;
				break;
			case 48:
				salt = 59;
				break;
			case 49:
				salt = 229;
				break;
			case 50:
				salt = 158;
				break;
			case 51:
				salt = 138;
				break;
			case 52:
				salt = 235;
				break;
			case 53:
				salt = 129;
				break;
			case 54:
				salt = 67;
				break;
			case 55:
				salt = 188;
				break;
			case 56:
				salt = 170;
				break;
			case 57:
				salt = 76;
				break;
			case 58:
				salt = 176;
				break;
			case 59:
				salt = 165;
				break;
			case 60:
				salt = 11;
				break;
			case 61:
				salt = 178;
				break;
			case 62:
				salt = 134;
				break;
			case 63:
				salt = 126;
				break;
			case 64:
				salt = 14;
				break;
			case 65:
				salt = 41;
				break;
			case 66:
				salt = 249;
				break;
			case 67:
				salt = 19;
				break;
			case 68:
				salt = 38;
				break;
			case 69:
				salt = 181;
				break;
			case 70:
				salt = 143;
				break;
			case 71:
				salt = 236;
				break;
			case 72:
				salt = 3;
				break;
			case 73:
				salt = 88;
				break;
			case 74:
				salt = 201;
				break;
			case 75:
				salt = 96;
				break;
			case 76:
				salt = 234;
				break;
			case 77:
				salt = 162;
				break;
			case 78:
				salt = 239;
				break;
			case 79:
				salt = 12;
				break;
			case 80:
				salt = 202;
				break;
			case 81:
				salt = 200;
				break;
			case 82:
				salt = 157;
				break;
			case 83:
				salt = 114;
				break;
			case 84:
				salt = 199;
				break;
			case 85:
				salt = 240;
				break;
			case 86:
				salt = 183;
				break;
			case 87:
				salt = 230;
				break;
			case 88:
				salt = 192;
				break;
			case 89:
				salt = 73;
				break;
			case 90:
				salt = 92;
				break;
			case 91:
				salt = 177;
				break;
			case 92:
				salt = 203;
				break;
			case 93:
				salt = 166;
				break;
			case 94:
				salt = 152;
				break;
			case 95:
				salt = 52;
				break;
			case 96:
				salt = 117;
				break;
			case 97:
				salt = 0;
				break;
			case 98:
				salt = 37;
				break;
			case 99:
				salt = 151;
				break;
			case 100:
				salt = 223;
				break;
			case 101:
				salt = 149;
				break;
			case 102:
				salt = 21;
				break;
			case 103:
				salt = 190;
				break;
			case 104:
				salt = 147;
				break;
			case 105:
				salt = 194;
				break;
			case 106:
				salt = 141;
				break;
			case 107:
				salt = 74;
				break;
			case 108:
				salt = 237;
				break;
			case 109:
				salt = 61;
				break;
			case 110:
				salt = 62;
				break;
			case 111:
				salt = 255;
				break;
			case 112:
				salt = 64;
				break;
			case 113:
				salt = 56;
				break;
			case 114:
				salt = 120;
				break;
			case 115:
				salt = 66;
				break;
			case 116:
				salt = 54;
				break;
			case 117:
				salt = 112;
				break;
			case 118:
				salt = 132;
				break;
			case 119:
				salt = 243;
				break;
			case 120:
				salt = 103;
				break;
			case 121:
				salt = 43;
				break;
			case 122:
				salt = 238;
				break;
			case 123:
				salt = 9;
				break;
			case 124:
				salt = 57;
				break;
			case 125:
				salt = 215;
				break;
			case 126:
				salt = 160;
				break;
			case 127:
				salt = 6;
				break;
			case 128:
				salt = 91;
				break;
			case 129:
				salt = 198;
				break;
			case 130:
				salt = 208;
				break;
			case 131:
				salt = 222;
				break;
			case 132:
				salt = 209;
				break;
			case 133:
				salt = 245;
				break;
			case 134:
				salt = 145;
				break;
			case 135:
				salt = 142;
				break;
			case 136:
				salt = 150;
				break;
			case 137:
				salt = 28;
				break;
			case 138:
				salt = 15;
				break;
			case 139:
				salt = 68;
				break;
			case 140:
				salt = 154;
				break;
			case 141:
				salt = 77;
				break;
			case 142:
				salt = 48;
				break;
			case 143:
				salt = 10;
				break;
			case 144:
				salt = 75;
				break;
			case 145:
				salt = 104;
				break;
			case 146:
				salt = 1;
				break;
			case 147:
				salt = 63;
				break;
			case 148:
				salt = 137;
				break;
			case 149:
				salt = 195;
				break;
			case 150:
				salt = 42;
				break;
			case 151:
				salt = 144;
				break;
			case 152:
				salt = 207;
				break;
			case 153:
				salt = 18;
				break;
			case 154:
				salt = 221;
				break;
			case 155:
				salt = 227;
				break;
			case 156:
				salt = 220;
				break;
			case 157:
				salt = 44;
				break;
			case 158:
				salt = 173;
				break;
			case 159:
				salt = 163;
				break;
			case 160:
				salt = 225;
				break;
			case 161:
				salt = 27;
				break;
			case 162:
				salt = 47;
				break;
			case 163:
				salt = 197;
				break;
			case 164:
				salt = 90;
				break;
			case 165:
				salt = 213;
				break;
			case 166:
				salt = 106;
				break;
			case 167:
				salt = 171;
				break;
			case 168:
				salt = 135;
				break;
			case 169:
				salt = 98;
				break;
			case 170:
				salt = 94;
				break;
			case 171:
				salt = 86;
				break;
			case 172:
				salt = 156;
				break;
			case 173:
				salt = 40;
				break;
			case 174:
				salt = 174;
				break;
			case 175:
				salt = 248;
				break;
			case 176:
				salt = 216;
				break;
			case 177:
				salt = 254;
				break;
			case 178:
				salt = 185;
				break;
			case 179:
				salt = 100;
				break;
			case 180:
				salt = 191;
				break;
			case 181:
				salt = 246;
				break;
			case 182:
				salt = 39;
				break;
			case 183:
				salt = 180;
				break;
			case 184:
				salt = 33;
				break;
			case 185:
				salt = 34;
				break;
			case 186:
				salt = 79;
				break;
			case 187:
				salt = 8;
				break;
			case 188:
				salt = 70;
				break;
			case 189:
				salt = 159;
				break;
			case 190:
				salt = 99;
				break;
			case 191:
				salt = 175;
				break;
			case 192:
				salt = 116;
				break;
			case 193:
				salt = 23;
				break;
			case 194:
				salt = 69;
				break;
			case 195:
				salt = 87;
				break;
			case 196:
				salt = 36;
				break;
			case 197:
				salt = 226;
				break;
			case 198:
				salt = 146;
				break;
			case 199:
				salt = 128;
				break;
			case 200:
				salt = 30;
				break;
			case 201:
				salt = 105;
				break;
			case 202:
				salt = 224;
				break;
			case 203:
				salt = 108;
				break;
			case 204:
				salt = 232;
				break;
			case 205:
				salt = 233;
				break;
			case 206:
				salt = 153;
				break;
			case 207:
				salt = 118;
				break;
			case 208:
				salt = 205;
				break;
			case 209:
				salt = 83;
				break;
			case 210:
				salt = 184;
				break;
			case 211:
				salt = 214;
				break;
			case 212:
				salt = 228;
				break;
			case 213:
				salt = 115;
				break;
			case 214:
				salt = 107;
				break;
			case 215:
				salt = 139;
				break;
			case 216:
				salt = 164;
				break;
			case 217:
				salt = 247;
				break;
			case 218:
				salt = 26;
				break;
			case 219:
				salt = 187;
				break;
			case 220:
				salt = 196;
				break;
			case 221:
				salt = 113;
				break;
			case 222:
				salt = 95;
				break;
			case 223:
				salt = 123;
				break;
			case 224:
				salt = 133;
				break;
			case 225:
				salt = 231;
				break;
			case 226:
				salt = 13;
				break;
			case 227:
				salt = 244;
				break;
			case 228:
				salt = 168;
				break;
			case 229:
				salt = 250;
				break;
			case 230:
				salt = 193;
				break;
			case 231:
				salt = 179;
				break;
			case 232:
				salt = 50;
				break;
			case 233:
				salt = 218;
				break;
			case 234:
				salt = 101;
				break;
			case 235:
				salt = 7;
				break;
			case 236:
				salt = 136;
				break;
			case 237:
				salt = 155;
				break;
			case 238:
				salt = 85;
				break;
			case 239:
				salt = 49;
				break;
			case 240:
				salt = 20;
				break;
			case 241:
				salt = 219;
				break;
			case 242:
				salt = 24;
				break;
			case 243:
				salt = 2;
				break;
			case 244:
				salt = 55;
				break;
			case 245:
				salt = 5;
				break;
			case 246:
				salt = 93;
				break;
			case 247:
				salt = 169;
				break;
			case 248:
				salt = 204;
				break;
			case 249:
				salt = 80;
				break;
			case 250:
				salt = 102;
				break;
			case 251:
				salt = 4;
				break;
			case 252:
				salt = 125;
				break;
			case 253:
				salt = 124;
				break;
			case 254:
				salt = 212;
				break;
			// This branch is reached only for a low byte of 255, since every other value from 0 to
			// 254 has its own case.
			default:
				salt = 65;
			}
			int sa = salt;
			// Subtraction wraps modulo 256, so the result stays in 0..255. For example, with seed
			// 0x0305 and salt 10, the low byte gives 5 - 10 = -5, which becomes 251.
			int seedLow = (seed & 0xff) - sa;
			if (seedLow < 0) {
				seedLow += 256;
			}
			// The second byte of seed is handled the same way. With the example above, 3 - 10 =
			// -7, which becomes 249.
			int seedHigh = ((seed & 0xffff) >>> 8) - sa;
			if (seedHigh < 0) {
				seedHigh += 256;
			}
			// Even and odd positions each use their own running key. Each key is updated from the
			// char just decoded, so the chars must be processed in order, and the xor must come
			// before the update.
			for (int i = 0; i < chunk.length; i++) {
				if (i % 2 == 0) {
					chunk[i] = (char) (chunk[i] ^ seedLow);
					// On an 8-bit value, the shift pair rotates right by 3. The final mask brings
					// the key back to 0..255, even when the decoded char is above 0xff.
					seedLow = ((seedLow >>> 3 | seedLow << 5) ^ chunk[i]) & 0xff;
				} else {
					chunk[i] = (char) (chunk[i] ^ seedHigh);
					seedHigh = ((seedHigh >>> 3 | seedHigh << 5) ^ chunk[i]) & 0xff;
				}
			}
			// Interning means equal decoded strings share one instance, both with each other and
			// with matching literals elsewhere.
			DECODED_CACHE[idx] = (new String(chunk)).intern();
		}
		return DECODED_CACHE[idx];
	}
}
