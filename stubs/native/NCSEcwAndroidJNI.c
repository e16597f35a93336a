/*
 * Stand-in for libNCSEcwAndroidJNI.so, the native side of the ECW/JPEG2000 SDK that
 * com.cyrerix.ncs.api.NCSEcw_javaJNI binds to. The SDK cannot be had here, so this library
 * implements only the natives the app reaches (open, file info, 32bpp region read, close and the
 * helper objects) and decodes JPEG2000 (.jp2 / .j2k) for real through Debian's libopenjp2.
 * ECW files cannot be decoded here: opening one throws an exception that says so.
 * Georeferencing comes from a world file beside the image (.j2w, else .wld); without one the
 * image is in pixel units (origin 0,0, cell size 1).
 * Returned CError objects are null pointers (the stand-in keeps no error objects); failures are
 * thrown as java.lang.RuntimeException.
 */
#include <jni.h>
#include <openjpeg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FN(name) JNICALL Java_com_cyrerix_ncs_api_NCSEcw_1javaJNI_##name

/* NCSCellType values of the SDK */
enum { CT_UINT8, CT_UINT16, CT_UINT32, CT_UINT64, CT_INT8, CT_INT16, CT_INT32, CT_INT64, CT_IEEE4, CT_IEEE8, CT_NUMVALUES };

typedef struct {
	long sizeX, sizeY, bands;
	int cellType;
	double originX, originY, cellX, cellY;
} FileInfo;

typedef struct {
	char *path;
	OPJ_CODEC_FORMAT format;
	FileInfo info;
	int numResolutions;
	double clipPercent;
	int clipMaxDim;
} Decoder;

typedef struct { long n, cap; jlong *v; } Vector;
typedef struct { jlong width, height; } ViewSize;
typedef struct { jlong tlx, tly, brx, bry; } ImageRect;

static void throwError(JNIEnv *env, const char *message, const char *path)
{
	char text[1024];
	snprintf(text, sizeof text, "NCSEcwAndroidJNI stand-in: %s%s%s", message, path ? ": " : "", path ? path : "");
	jclass cls = (*env)->FindClass(env, "java/lang/RuntimeException");
	if (cls)
		(*env)->ThrowNew(env, cls, text);
}

static void quiet(const char *msg, void *data) { (void) msg; (void) data; }

/* Opens a codec and stream on the file and reads its header; NULL on failure. */
static opj_codec_t *openCodec(const Decoder *d, opj_stream_t **stream, opj_image_t **image)
{
	*stream = opj_stream_create_default_file_stream(d->path, OPJ_TRUE);
	if (!*stream)
		return NULL;
	opj_codec_t *codec = opj_create_decompress(d->format);
	opj_dparameters_t params;
	opj_set_default_decoder_parameters(&params);
	opj_set_error_handler(codec, quiet, NULL);
	opj_set_warning_handler(codec, quiet, NULL);
	if (!opj_setup_decoder(codec, &params) || !opj_read_header(*stream, codec, image)) {
		opj_destroy_codec(codec);
		opj_stream_destroy(*stream);
		return NULL;
	}
	return codec;
}

static void readWorldFile(Decoder *d)
{
	const char *exts[] = { ".j2w", ".wld" };
	d->info.originX = 0;
	d->info.originY = 0;
	d->info.cellX = 1;
	d->info.cellY = 1;
	for (int i = 0; i < 2; i++) {
		size_t len = strlen(d->path);
		char *name = malloc(len + 5);
		strcpy(name, d->path);
		char *dot = strrchr(name, '.');
		char *slash = strrchr(name, '/');
		if (dot && (!slash || dot > slash))
			*dot = 0;
		strcat(name, exts[i]);
		FILE *f = fopen(name, "r");
		free(name);
		double a, dd, b, e, c, ff;
		if (f && fscanf(f, "%lf %lf %lf %lf %lf %lf", &a, &dd, &b, &e, &c, &ff) == 6) {
			/* a world file names the centre of the top-left cell, the SDK its outer corner */
			d->info.cellX = a;
			d->info.cellY = e;
			d->info.originX = c - a / 2;
			d->info.originY = ff - e / 2;
			fclose(f);
			return;
		}
		if (f)
			fclose(f);
	}
}

jlong FN(new_1CBlockingDecoder_1_1SWIG_10)(JNIEnv *env, jclass cls)
{
	Decoder *d = calloc(1, sizeof(Decoder));
	return (jlong) (intptr_t) d;
}

jlong FN(CBlockingDecoder_1SWIGUpcast)(JNIEnv *env, jclass cls, jlong ptr)
{
	return ptr;
}

jlong FN(CBlockingDecoder_1Open)(JNIEnv *env, jclass cls, jlong ptr, jobject self, jstring jpath)
{
	Decoder *d = (Decoder *) (intptr_t) ptr;
	const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
	unsigned char magic[12] = { 0 };
	FILE *f = fopen(path, "rb");
	size_t n = f ? fread(magic, 1, sizeof magic, f) : 0;
	int isJpeg2000 = 0;
	if (f)
		fclose(f);
	static const unsigned char jp2[] = { 0, 0, 0, 12, 'j', 'P', ' ', ' ', 13, 10, 0x87, 10 };
	static const unsigned char j2k[] = { 0xFF, 0x4F, 0xFF, 0x51 };
	if (!f) {
		throwError(env, "cannot open file", path);
	} else if (n == sizeof magic && memcmp(magic, jp2, sizeof jp2) == 0) {
		d->format = OPJ_CODEC_JP2;
		isJpeg2000 = 1;
	} else if (n >= 4 && memcmp(magic, j2k, sizeof j2k) == 0) {
		d->format = OPJ_CODEC_J2K;
		isJpeg2000 = 1;
	} else {
		throwError(env, "not a JPEG2000 file; ECW and other formats cannot be decoded here (no ECW decoder is available, only JPEG2000 through libopenjp2)", path);
	}
	if (isJpeg2000) {
		free(d->path);
		d->path = strdup(path);
		opj_stream_t *stream;
		opj_image_t *image = NULL;
		opj_codec_t *codec = openCodec(d, &stream, &image);
		if (!codec) {
			throwError(env, "broken JPEG2000 file", path);
		} else {
			opj_codestream_info_v2_t *cs = opj_get_cstr_info(codec);
			d->numResolutions = cs ? (int) cs->m_default_tile_info.tccp_info[0].numresolutions : 1;
			opj_destroy_cstr_info(&cs);
			opj_image_comp_t *c = &image->comps[0];
			d->info.sizeX = image->x1 - image->x0;
			d->info.sizeY = image->y1 - image->y0;
			d->info.bands = image->numcomps;
			if (c->prec <= 8)
				d->info.cellType = c->sgnd ? CT_INT8 : CT_UINT8;
			else if (c->prec <= 16)
				d->info.cellType = c->sgnd ? CT_INT16 : CT_UINT16;
			else
				d->info.cellType = c->sgnd ? CT_INT32 : CT_UINT32;
			readWorldFile(d);
			opj_image_destroy(image);
			opj_destroy_codec(codec);
			opj_stream_destroy(stream);
		}
	}
	(*env)->ReleaseStringUTFChars(env, jpath, path);
	return 0;
}

jlong FN(CDecoderBase_1GetFileInfo)(JNIEnv *env, jclass cls, jlong ptr, jobject self, jlong infoPtr, jobject info)
{
	*(FileInfo *) (intptr_t) infoPtr = ((Decoder *) (intptr_t) ptr)->info;
	return 0;
}

jlong FN(CDecoderBase_1SetPercentageClip)(JNIEnv *env, jclass cls, jlong ptr, jobject self, jdouble percent, jint maxDim)
{
	Decoder *d = (Decoder *) (intptr_t) ptr;
	d->clipPercent = percent;
	d->clipMaxDim = maxDim;
	return 0;
}

jlong FN(CDecoderBase_1Close)(JNIEnv *env, jclass cls, jlong ptr, jobject self)
{
	Decoder *d = (Decoder *) (intptr_t) ptr;
	free(d->path);
	d->path = NULL;
	return 0;
}

void FN(delete_1CBlockingDecoder)(JNIEnv *env, jclass cls, jlong ptr)
{
	Decoder *d = (Decoder *) (intptr_t) ptr;
	free(d->path);
	free(d);
}

void FN(delete_1CDecoderBase)(JNIEnv *env, jclass cls, jlong ptr)
{
	Java_com_cyrerix_ncs_api_NCSEcw_1javaJNI_delete_1CBlockingDecoder(env, cls, ptr);
}

static int compareInts(const void *a, const void *b)
{
	int x = *(const int *) a, y = *(const int *) b;
	return (x > y) - (x < y);
}

/* The value range mapped to 0..255: the clipped range of the samples when a percentage clip is
 * set, else the component's full precision. */
static void bandRange(const Decoder *d, const opj_image_comp_t *c, int *low, int *high)
{
	*low = c->sgnd ? -(1 << (c->prec - 1)) : 0;
	*high = *low + (1 << c->prec) - 1;
	if (d->clipPercent <= 0)
		return;
	long count = (long) c->w * c->h;
	long step = 1;
	if (d->clipMaxDim > 0 && count > (long) d->clipMaxDim * d->clipMaxDim)
		step = count / ((long) d->clipMaxDim * d->clipMaxDim);
	long m = (count + step - 1) / step;
	int *sample = malloc(m * sizeof(int));
	for (long i = 0; i < m; i++)
		sample[i] = c->data[i * step];
	qsort(sample, m, sizeof(int), compareInts);
	double tail = (100.0 - d->clipPercent) / 200.0;
	*low = sample[(long) (tail * (m - 1))];
	*high = sample[(long) ((1 - tail) * (m - 1))];
	free(sample);
}

jlong FN(CBlockingDecoder_1ReadRegion32bpp_1_1SWIG_11)(JNIEnv *env, jclass cls, jlong ptr, jobject self,
		jlong bandsPtr, jobject bands, jlong sizePtr, jobject size, jlong rectPtr, jobject rect, jintArray out)
{
	Decoder *d = (Decoder *) (intptr_t) ptr;
	Vector *bandList = (Vector *) (intptr_t) bandsPtr;
	ViewSize *view = (ViewSize *) (intptr_t) sizePtr;
	ImageRect *r = (ImageRect *) (intptr_t) rectPtr;
	if (!d->path) {
		throwError(env, "no file open", NULL);
		return 0;
	}
	long w = (long) view->width, h = (long) view->height;
	long rw = (long) (r->brx - r->tlx + 1), rh = (long) (r->bry - r->tly + 1);
	if (w <= 0 || h <= 0 || rw <= 0 || rh <= 0 || (*env)->GetArrayLength(env, out) < w * h) {
		throwError(env, "bad region or buffer", NULL);
		return 0;
	}
	opj_stream_t *stream;
	opj_image_t *image = NULL;
	opj_codec_t *codec = openCodec(d, &stream, &image);
	if (!codec) {
		throwError(env, "broken JPEG2000 file", d->path);
		return 0;
	}
	/* decode at the coarsest resolution that still gives at least one cell per view pixel */
	int reduce = 0;
	while (reduce + 1 < d->numResolutions && (rw >> (reduce + 1)) >= w && (rh >> (reduce + 1)) >= h)
		reduce++;
	OPJ_INT32 x0 = image->x0 + (OPJ_INT32) r->tlx, y0 = image->y0 + (OPJ_INT32) r->tly;
	int ok = opj_set_decoded_resolution_factor(codec, reduce)
			&& opj_set_decode_area(codec, image, x0, y0, x0 + (OPJ_INT32) rw, y0 + (OPJ_INT32) rh)
			&& opj_decode(codec, stream, image) && opj_end_decompress(codec, stream);
	if (!ok) {
		throwError(env, "JPEG2000 decode failed", d->path);
	} else {
		int low[4], high[4];
		for (long k = 0; k < bandList->n && k < 4; k++) {
			long b = (long) bandList->v[k];
			if (b < 0 || b >= (long) image->numcomps)
				b = 0;
			bandRange(d, &image->comps[b], &low[k], &high[k]);
		}
		jint *pixels = (*env)->GetIntArrayElements(env, out, NULL);
		for (long y = 0; y < h; y++) {
			long fy = y0 + (long) ((y + 0.5) * rh / h);
			for (long x = 0; x < w; x++) {
				long fx = x0 + (long) ((x + 0.5) * rw / w);
				/* bytes in band-list order, low byte first; missing colour bytes repeat the last
				 * band, a missing fourth byte is opaque alpha */
				unsigned int value = 0, byte = 0;
				for (long k = 0; k < 4; k++) {
					if (k < bandList->n) {
						long b = (long) bandList->v[k];
						if (b < 0 || b >= (long) image->numcomps)
							b = 0;
						opj_image_comp_t *c = &image->comps[b];
						long cx = ((fx / c->dx) >> reduce) - c->x0;
						long cy = ((fy / c->dy) >> reduce) - c->y0;
						cx = cx < 0 ? 0 : (cx >= (long) c->w ? (long) c->w - 1 : cx);
						cy = cy < 0 ? 0 : (cy >= (long) c->h ? (long) c->h - 1 : cy);
						long v = c->data[cy * c->w + cx];
						long span = high[k] - low[k];
						v = span > 0 ? (v - low[k]) * 255 / span : 255;
						byte = v < 0 ? 0 : (v > 255 ? 255 : (unsigned int) v);
					} else if (k == 3) {
						byte = 255;
					}
					value |= byte << (8 * k);
				}
				pixels[y * w + x] = (jint) value;
			}
		}
		(*env)->ReleaseIntArrayElements(env, out, pixels, 0);
	}
	opj_image_destroy(image);
	opj_destroy_codec(codec);
	opj_stream_destroy(stream);
	return 0;
}

jlong FN(new_1CFileInfo_1_1SWIG_10)(JNIEnv *env, jclass cls)
{
	return (jlong) (intptr_t) calloc(1, sizeof(FileInfo));
}

void FN(delete_1CFileInfo)(JNIEnv *env, jclass cls, jlong ptr)
{
	free((void *) (intptr_t) ptr);
}

#define INFO(p) ((FileInfo *) (intptr_t) (p))
jlong FN(CFileInfo_1GetNumberOfBands)(JNIEnv *env, jclass cls, jlong p, jobject o) { return INFO(p)->bands; }
jlong FN(CFileInfo_1GetSizeX)(JNIEnv *env, jclass cls, jlong p, jobject o) { return INFO(p)->sizeX; }
jlong FN(CFileInfo_1GetSizeY)(JNIEnv *env, jclass cls, jlong p, jobject o) { return INFO(p)->sizeY; }
jint FN(CFileInfo_1GetCellType)(JNIEnv *env, jclass cls, jlong p, jobject o) { return INFO(p)->cellType; }
jdouble FN(CFileInfo_1GetOriginX)(JNIEnv *env, jclass cls, jlong p, jobject o) { return INFO(p)->originX; }
jdouble FN(CFileInfo_1GetOriginY)(JNIEnv *env, jclass cls, jlong p, jobject o) { return INFO(p)->originY; }
jdouble FN(CFileInfo_1GetCellIncrementX)(JNIEnv *env, jclass cls, jlong p, jobject o) { return INFO(p)->cellX; }
jdouble FN(CFileInfo_1GetCellIncrementY)(JNIEnv *env, jclass cls, jlong p, jobject o) { return INFO(p)->cellY; }

jlong FN(new_1UInt32Vector_1_1SWIG_10)(JNIEnv *env, jclass cls)
{
	return (jlong) (intptr_t) calloc(1, sizeof(Vector));
}

void FN(UInt32Vector_1add)(JNIEnv *env, jclass cls, jlong p, jobject o, jlong x)
{
	Vector *v = (Vector *) (intptr_t) p;
	if (v->n == v->cap) {
		v->cap = v->cap ? v->cap * 2 : 4;
		v->v = realloc(v->v, v->cap * sizeof(jlong));
	}
	v->v[v->n++] = x;
}

void FN(delete_1UInt32Vector)(JNIEnv *env, jclass cls, jlong p)
{
	Vector *v = (Vector *) (intptr_t) p;
	free(v->v);
	free(v);
}

jlong FN(new_1NCSViewSize)(JNIEnv *env, jclass cls) { return (jlong) (intptr_t) calloc(1, sizeof(ViewSize)); }
void FN(NCSViewSize_1Width_1set)(JNIEnv *env, jclass cls, jlong p, jobject o, jlong x) { ((ViewSize *) (intptr_t) p)->width = x; }
void FN(NCSViewSize_1Height_1set)(JNIEnv *env, jclass cls, jlong p, jobject o, jlong x) { ((ViewSize *) (intptr_t) p)->height = x; }
void FN(delete_1NCSViewSize)(JNIEnv *env, jclass cls, jlong p) { free((void *) (intptr_t) p); }

jlong FN(new_1NCSImageCoordinatesRect)(JNIEnv *env, jclass cls) { return (jlong) (intptr_t) calloc(1, sizeof(ImageRect)); }
void FN(NCSImageCoordinatesRect_1TLX_1set)(JNIEnv *env, jclass cls, jlong p, jobject o, jlong x) { ((ImageRect *) (intptr_t) p)->tlx = x; }
void FN(NCSImageCoordinatesRect_1TLY_1set)(JNIEnv *env, jclass cls, jlong p, jobject o, jlong x) { ((ImageRect *) (intptr_t) p)->tly = x; }
void FN(NCSImageCoordinatesRect_1BRX_1set)(JNIEnv *env, jclass cls, jlong p, jobject o, jlong x) { ((ImageRect *) (intptr_t) p)->brx = x; }
void FN(NCSImageCoordinatesRect_1BRY_1set)(JNIEnv *env, jclass cls, jlong p, jobject o, jlong x) { ((ImageRect *) (intptr_t) p)->bry = x; }
void FN(delete_1NCSImageCoordinatesRect)(JNIEnv *env, jclass cls, jlong p) { free((void *) (intptr_t) p); }

void FN(delete_1CError)(JNIEnv *env, jclass cls, jlong p) { }

jint FN(NCSCT_1UINT8_1get)(JNIEnv *env, jclass cls) { return CT_UINT8; }
jint FN(NCSCT_1UINT16_1get)(JNIEnv *env, jclass cls) { return CT_UINT16; }
jint FN(NCSCT_1UINT32_1get)(JNIEnv *env, jclass cls) { return CT_UINT32; }
jint FN(NCSCT_1UINT64_1get)(JNIEnv *env, jclass cls) { return CT_UINT64; }
jint FN(NCSCT_1INT8_1get)(JNIEnv *env, jclass cls) { return CT_INT8; }
jint FN(NCSCT_1INT16_1get)(JNIEnv *env, jclass cls) { return CT_INT16; }
jint FN(NCSCT_1INT32_1get)(JNIEnv *env, jclass cls) { return CT_INT32; }
jint FN(NCSCT_1INT64_1get)(JNIEnv *env, jclass cls) { return CT_INT64; }
jint FN(NCSCT_1IEEE4_1get)(JNIEnv *env, jclass cls) { return CT_IEEE4; }
jint FN(NCSCT_1IEEE8_1get)(JNIEnv *env, jclass cls) { return CT_IEEE8; }
jint FN(NCSCT_1NUMVALUES_1get)(JNIEnv *env, jclass cls) { return CT_NUMVALUES; }

void FN(swig_1module_1init)(JNIEnv *env, jclass cls) { }
