/*
 * Stand-in for the native dictionary engine, libAndroidIMESO, that com.seldelin.jnitest.Menk
 * loads; the real engine can't be had. It reads a word list asset of UTF-8 lines "code<TAB>word"
 * and looks words up by the romanized code that the user types.
 *
 * The real engine's isPerfect flag picks its output code (GB or Menk). This word list holds one
 * code only, Unicode, so the stand-in can't honour the flag and ignores it.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

/* The asset's text, whose lines the codes and words point into. */
static char *text;
static char **codes;
static char **words;
static int count;

/* Reads the asset through AssetManager.open and keeps its lines; returns how many words it holds. */
JNIEXPORT jint JNICALL Java_com_seldelin_jnitest_Menk_readFromAssets(JNIEnv *env, jobject self,
		jobject assets, jstring name) {
	jmethodID open = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, assets), "open",
			"(Ljava/lang/String;)Ljava/io/InputStream;");
	jobject in = (*env)->CallObjectMethod(env, assets, open, name);
	if ((*env)->ExceptionCheck(env))
		return -1;
	jclass streamClass = (*env)->GetObjectClass(env, in);
	jmethodID read = (*env)->GetMethodID(env, streamClass, "read", "([B)I");
	jbyteArray buffer = (*env)->NewByteArray(env, 4096);
	char *data = NULL;
	size_t length = 0;
	jint n;
	while ((n = (*env)->CallIntMethod(env, in, read, buffer)) > 0) {
		data = realloc(data, length + n + 1);
		(*env)->GetByteArrayRegion(env, buffer, 0, n, (jbyte *) data + length);
		length += n;
	}
	(*env)->CallVoidMethod(env, in, (*env)->GetMethodID(env, streamClass, "close", "()V"));
	if ((*env)->ExceptionCheck(env)) {
		free(data);
		return -1;
	}

	free(text);
	free(codes);
	free(words);
	codes = NULL;
	words = NULL;
	count = 0;
	text = data;
	if (data == NULL)
		return 0;
	data[length] = '\0';

	char *line = data;
	while (*line) {
		char *end = line + strcspn(line, "\r\n");
		char *next = *end ? end + 1 : end;
		*end = '\0';
		char *tab = strchr(line, '\t');
		if (tab != NULL) {
			*tab = '\0';
			codes = realloc(codes, (count + 1) * sizeof(char *));
			words = realloc(words, (count + 1) * sizeof(char *));
			codes[count] = line;
			words[count] = tab + 1;
			count++;
		}
		line = next;
	}
	return count;
}

/* The words whose code equals the input (whole) or starts with it, in the list's order. */
static jobjectArray lookUp(JNIEnv *env, jstring input, int whole) {
	const char *code = (*env)->GetStringUTFChars(env, input, NULL);
	size_t codeLength = strlen(code);
	int matches[count > 0 ? count : 1];
	int found = 0;
	for (int i = 0; i < count; i++) {
		if (whole ? strcmp(codes[i], code) == 0 : strncmp(codes[i], code, codeLength) == 0)
			matches[found++] = i;
	}
	(*env)->ReleaseStringUTFChars(env, input, code);
	jobjectArray result = (*env)->NewObjectArray(env, found, (*env)->FindClass(env, "java/lang/String"), NULL);
	for (int i = 0; i < found; i++)
		(*env)->SetObjectArrayElement(env, result, i, (*env)->NewStringUTF(env, words[matches[i]]));
	return result;
}

JNIEXPORT jobjectArray JNICALL Java_com_seldelin_jnitest_Menk_PrcsStrYM(JNIEnv *env, jobject self,
		jstring input, jboolean isPerfect) {
	return lookUp(env, input, 0);
}

JNIEXPORT jobjectArray JNICALL Java_com_seldelin_jnitest_Menk_PrcsStrZC(JNIEnv *env, jobject self,
		jstring input, jboolean isPerfect) {
	return lookUp(env, input, 1);
}
