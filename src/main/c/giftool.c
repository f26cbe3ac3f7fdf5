/*
 * giftool: the native side of com.mirilix.gifanimfgmt.toolmod.NativeTool.
 * LZW-decodes GIF image data into an RGB565 frame buffer (sample size, quarter-turn rotation,
 * interlace, transparent index) and copies and fills RGB565 pixels.
 * The decoder state lives in NativeTool's direct buffer "context"; Java reads and writes the
 * three int fields whose offsets it asks for (input cursor, input end, bytes left in a sub-block).
 * Buffer and axis order follow the Java call sites: copies take the source first, fillRect takes
 * the x range first, fillRectPlaidPattern the row range first; the stride comes last.
 */
#include <jni.h>
#include <stddef.h>
#include <stdint.h>
#include <string.h>

#define MAX_CODES 4096
#define PLAID_CELL 8

typedef struct {
	int32_t srcOffset, srcEnd, remainByte;
	uint16_t *out;
	int32_t outCount;
	uint16_t palette[256];
	int32_t sample, rotation, screenW, screenH, scaledW, scaledH, bufW;
	int32_t left, width, top, height, transparent, transIndex, interlaced;
	int32_t x, y, pass, pixelsLeft;
	int32_t minCode, codeSize, clearCode, nextCode, oldCode, first, nbits;
	uint32_t bits;
	uint16_t prefix[MAX_CODES];
	uint8_t suffix[MAX_CODES];
	uint8_t stack[MAX_CODES + 1];
} GifContext;

#define FN(name) Java_com_mirilix_gifanimfgmt_toolmod_NativeTool_##name

static GifContext *context_of(JNIEnv *env, jobject self)
{
	jclass cls = (*env)->GetObjectClass(env, self);
	jfieldID field = (*env)->GetFieldID(env, cls, "context", "Ljava/nio/ByteBuffer;");
	jobject buf = field ? (*env)->GetObjectField(env, self, field) : NULL;
	if (buf == NULL || (*env)->GetDirectBufferCapacity(env, buf) < (jlong) sizeof(GifContext))
		return NULL;
	return (GifContext *) (*env)->GetDirectBufferAddress(env, buf);
}

/* Address of a direct buffer and its size in 16-bit pixels; NULL for a missing buffer. */
static uint16_t *pixels_of(JNIEnv *env, jobject buf, jlong *count)
{
	if (buf == NULL) return NULL;
	*count = (*env)->GetDirectBufferCapacity(env, buf) / 2;
	return (uint16_t *) (*env)->GetDirectBufferAddress(env, buf);
}

JNIEXPORT jint JNICALL FN(getContextSize)(JNIEnv *env, jobject self) { return sizeof(GifContext); }
JNIEXPORT jint JNICALL FN(getContextOffsetOfSourceBufferOffset)(JNIEnv *env, jobject self) { return offsetof(GifContext, srcOffset); }
JNIEXPORT jint JNICALL FN(getContextOffsetOfSourceBufferEndOffset)(JNIEnv *env, jobject self) { return offsetof(GifContext, srcEnd); }
JNIEXPORT jint JNICALL FN(getContextOffsetOfImageDataBlockRemainByte)(JNIEnv *env, jobject self) { return offsetof(GifContext, remainByte); }

/* (LZW minimum code size, output pixels, output pixel count, RGB565 colour table, colour count) */
JNIEXPORT jint JNICALL FN(initContext)(JNIEnv *env, jobject self, jint minCode, jobject output,
		jint outCount, jobject table, jint tableCount)
{
	GifContext *c = context_of(env, self);
	jlong cap = 0, tableCap = 0;
	uint16_t *out = pixels_of(env, output, &cap);
	uint16_t *pal = pixels_of(env, table, &tableCap);
	if (c == NULL || out == NULL || pal == NULL || minCode < 1 || minCode > 8) return 0;
	c->out = out;
	c->outCount = outCount < cap ? outCount : (int32_t) cap;
	memset(c->palette, 0, sizeof(c->palette));
	memcpy(c->palette, pal, 2 * (size_t) (tableCount < tableCap ? (tableCount < 256 ? tableCount : 256) : tableCap));
	c->remainByte = 0;
	c->minCode = minCode;
	c->clearCode = 1 << minCode;
	c->codeSize = minCode + 1;
	c->nextCode = c->clearCode + 2;
	c->oldCode = -1;
	c->bits = 0;
	c->nbits = 0;
	return 1;
}

/* (sample, rotation 0..3, screen width, screen height, frame left, width, top, height,
 *  transparent, transparent index, interlaced) */
JNIEXPORT void JNICALL FN(setOutputPixelInfo)(JNIEnv *env, jobject self, jint sample, jint rotation,
		jint screenW, jint screenH, jint left, jint width, jint top, jint height,
		jboolean transparent, jint transIndex, jboolean interlaced)
{
	GifContext *c = context_of(env, self);
	if (c == NULL) return;
	c->sample = sample < 1 ? 1 : sample;
	c->rotation = rotation & 3;
	c->screenW = screenW;
	c->screenH = screenH;
	c->scaledW = (screenW + c->sample - 1) / c->sample;
	c->scaledH = (screenH + c->sample - 1) / c->sample;
	c->bufW = (c->rotation & 1) ? c->scaledH : c->scaledW;
	c->left = left;
	c->width = width;
	c->top = top;
	c->height = height;
	c->transparent = transparent;
	c->transIndex = transIndex;
	c->interlaced = interlaced;
	c->x = 0;
	c->y = 0;
	c->pass = 0;
	c->pixelsLeft = width * height;
}

static const int32_t PASS_START[4] = { 0, 4, 2, 1 };
static const int32_t PASS_STEP[4] = { 8, 8, 4, 2 };

/* Writes the next pixel of the frame, then moves to the one after it (interlaced rows by pass). */
static void emit(GifContext *c, int index)
{
	int32_t sx = c->left + c->x, sy = c->top + c->y;
	if (c->pixelsLeft <= 0) return;
	c->pixelsLeft--;
	if (!(c->transparent && index == c->transIndex) && sx < c->screenW && sy < c->screenH
			&& sx % c->sample == 0 && sy % c->sample == 0) {
		int32_t bx = sx / c->sample, by = sy / c->sample, ox, oy;
		switch (c->rotation) {
		case 1: ox = c->scaledH - 1 - by; oy = bx; break;
		case 2: ox = c->scaledW - 1 - bx; oy = c->scaledH - 1 - by; break;
		case 3: ox = by; oy = c->scaledW - 1 - bx; break;
		default: ox = bx; oy = by; break;
		}
		int64_t pos = (int64_t) oy * c->bufW + ox;
		if (pos >= 0 && pos < c->outCount) c->out[pos] = c->palette[index];
	}
	if (++c->x < c->width) return;
	c->x = 0;
	if (!c->interlaced) {
		c->y++;
		return;
	}
	c->y += PASS_STEP[c->pass];
	while (c->y >= c->height && c->pass < 3) c->y = PASS_START[++c->pass];
}

/* Walks the image-data sub-blocks in the input window and decodes them.
 * 1: more input needed; 0: image done (the block terminator is left unread); -1: bad data. */
JNIEXPORT jint JNICALL FN(nextDecode)(JNIEnv *env, jobject self, jobject input)
{
	GifContext *c = context_of(env, self);
	const uint8_t *in = input ? (const uint8_t *) (*env)->GetDirectBufferAddress(env, input) : NULL;
	if (c == NULL || in == NULL) return -1;
	int32_t off = c->srcOffset, end = c->srcEnd, result;
	jlong cap = (*env)->GetDirectBufferCapacity(env, input);
	if (end > cap) end = (int32_t) cap;
	for (;;) {
		if (c->pixelsLeft <= 0) { result = 0; break; }
		while (c->nbits < c->codeSize) {
			if (c->remainByte == 0) {
				if (off >= end) goto need_input;
				if (in[off] == 0) { result = 0; goto done; }
				c->remainByte = in[off++];
			}
			if (off >= end) goto need_input;
			c->bits |= (uint32_t) in[off++] << c->nbits;
			c->nbits += 8;
			c->remainByte--;
		}
		int code = c->bits & ((1u << c->codeSize) - 1);
		c->bits >>= c->codeSize;
		c->nbits -= c->codeSize;
		if (code == c->clearCode) {
			c->codeSize = c->minCode + 1;
			c->nextCode = c->clearCode + 2;
			c->oldCode = -1;
			continue;
		}
		if (code == c->clearCode + 1) { result = 0; break; }
		if (c->oldCode == -1) {
			if (code > c->clearCode) { result = -1; break; }
			c->first = code;
			c->oldCode = code;
			emit(c, code);
			continue;
		}
		if (code > c->nextCode) { result = -1; break; }
		int in_code = code, sp = 0;
		if (code == c->nextCode) {
			c->stack[sp++] = (uint8_t) c->first;
			code = c->oldCode;
		}
		while (code > c->clearCode && sp < MAX_CODES) {
			c->stack[sp++] = c->suffix[code];
			code = c->prefix[code];
		}
		c->first = code;
		c->stack[sp++] = (uint8_t) code;
		if (c->nextCode < MAX_CODES) {
			c->prefix[c->nextCode] = (uint16_t) c->oldCode;
			c->suffix[c->nextCode] = (uint8_t) c->first;
			if (++c->nextCode == (1 << c->codeSize) && c->codeSize < 12) c->codeSize++;
		}
		c->oldCode = in_code;
		while (sp > 0) emit(c, c->stack[--sp]);
	}
	goto done;
need_input:
	result = 1;
done:
	c->srcOffset = off;
	return result;
}

/* (source, destination, pixel count) */
JNIEXPORT void JNICALL FN(copyAll)(JNIEnv *env, jobject self, jobject source, jobject destination, jint size)
{
	jlong srcCount = 0, dstCount = 0;
	uint16_t *src = pixels_of(env, source, &srcCount), *dst = pixels_of(env, destination, &dstCount);
	if (src == NULL || dst == NULL || size <= 0) return;
	if (size > srcCount) size = (jint) srcCount;
	if (size > dstCount) size = (jint) dstCount;
	memmove(dst, src, 2 * (size_t) size);
}

/* (source, destination, source offset, destination offset, source stride, destination stride,
 *  rows, columns) */
JNIEXPORT void JNICALL FN(copyRect)(JNIEnv *env, jobject self, jobject source, jobject destination,
		jint srcOff, jint dstOff, jint srcStride, jint dstStride, jint rows, jint cols)
{
	jlong srcCount = 0, dstCount = 0;
	uint16_t *src = pixels_of(env, source, &srcCount), *dst = pixels_of(env, destination, &dstCount);
	if (src == NULL || dst == NULL || cols <= 0) return;
	for (jint r = 0; r < rows; r++) {
		jlong s = srcOff + (jlong) r * srcStride, d = dstOff + (jlong) r * dstStride;
		if (s < 0 || d < 0 || s + cols > srcCount || d + cols > dstCount) return;
		memmove(dst + d, src + s, 2 * (size_t) cols);
	}
}

/* (buffer, RGB565 colour, pixel count) */
JNIEXPORT void JNICALL FN(fillAll)(JNIEnv *env, jobject self, jobject buffer, jint color, jint size)
{
	jlong count = 0;
	uint16_t *buf = pixels_of(env, buffer, &count);
	if (buf == NULL) return;
	for (jlong i = 0; i < size && i < count; i++) buf[i] = (uint16_t) color;
}

static void fill(uint16_t *buf, jlong count, jint c1, jint c2, jint x0, jint x1, jint y0, jint y1, jint stride)
{
	for (jint y = y0 < 0 ? 0 : y0; y < y1; y++)
		for (jint x = x0 < 0 ? 0 : x0; x < x1 && x < stride; x++) {
			jlong pos = (jlong) y * stride + x;
			if (pos >= count) return;
			buf[pos] = (uint16_t) (((x / PLAID_CELL + y / PLAID_CELL) & 1) ? c2 : c1);
		}
}

/* (buffer, colour, start x, end x, start y, end y, stride) */
JNIEXPORT void JNICALL FN(fillRect)(JNIEnv *env, jobject self, jobject buffer, jint color,
		jint x0, jint x1, jint y0, jint y1, jint stride)
{
	jlong count = 0;
	uint16_t *buf = pixels_of(env, buffer, &count);
	if (buf != NULL) fill(buf, count, color, color, x0, x1, y0, y1, stride);
}

/* (buffer, colour, second colour, start row, end row, start column, end column, stride):
 * a checkerboard of PLAID_CELL-pixel squares, aligned to the buffer. */
JNIEXPORT void JNICALL FN(fillRectPlaidPattern)(JNIEnv *env, jobject self, jobject buffer, jint c1,
		jint c2, jint y0, jint y1, jint x0, jint x1, jint stride)
{
	jlong count = 0;
	uint16_t *buf = pixels_of(env, buffer, &count);
	if (buf != NULL) fill(buf, count, c1, c2, x0, x1, y0, y1, stride);
}
