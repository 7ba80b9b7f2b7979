/*
 * STAND-IN for libSetupPOS_PCSConfig.so, the EPSON port configuration
 * service (PCS) library that port/PCSConfig.java loads. It is not the real
 * service and drives no port: it keeps a port table (port names, and number
 * or string configs by id) in the file PCSConfig.ports of the install
 * location handed to nativeInitializePortConfig, so the ports survive a
 * restart. Only the natives that PCSConfig declares; the error codes are
 * those of PCSConfig.java. The service URL is not used (always "").
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define CONFIG_SUCCESS                   0
#define CONFIG_ERR_PARAM                 ((jint)0x80000003)
#define CONFIG_ERR_ACCESS_DENY           ((jint)0x20000003)
#define CONFIG_ERR_ADD_PORT              ((jint)0x20000001)
#define CONFIG_ERR_INVALID_CONTROLID     ((jint)0x20000008)
#define CONFIG_ERR_PORT_CONFIG_NOT_FOUND ((jint)0x2000000B)
#define CONFIG_ERR_PORT_CONFIG_INVALID   ((jint)0x2000000A)

#define MAX_PORTS  999
#define MAX_IDS    21	/* CONFIG_PARAM_PORT_TYPE .. CONFIG_PARAM_POWEROFF_MONITOR_INTERVAL */
#define MAX_TEXT   256
#define NUMBER     1
#define TEXT       2

typedef struct {
	int iType;	/* 0 unset, NUMBER or TEXT */
	int iNumber;
	char szText[MAX_TEXT];
} Config;

typedef struct {
	char szName[16];
	Config aConfig[MAX_IDS];
} Port;

static Port g_aPorts[MAX_PORTS];
static int g_iCount = 0;
static char g_szFile[4096] = "PCSConfig.ports";

/* Reads the port table from the file; a missing file is an empty table. */
static void load(void)
{
	char szLine[MAX_TEXT + 64];
	FILE *pFile = fopen(g_szFile, "r");
	g_iCount = 0;
	if (pFile == NULL) return;
	while (fgets(szLine, sizeof(szLine), pFile) != NULL) {
		int iId, iOffset = 0;
		szLine[strcspn(szLine, "\n")] = 0;
		if (strncmp(szLine, "port ", 5) == 0 && g_iCount < MAX_PORTS) {
			memset(&g_aPorts[g_iCount], 0, sizeof(Port));
			snprintf(g_aPorts[g_iCount++].szName, 16, "%s", szLine + 5);
		} else if (g_iCount > 0 && sscanf(szLine + 1, " %d %n", &iId, &iOffset) == 1
				&& iId >= 0 && iId < MAX_IDS) {
			Config *pConfig = &g_aPorts[g_iCount - 1].aConfig[iId];
			pConfig->iType = (szLine[0] == 'N') ? NUMBER : TEXT;
			if (pConfig->iType == NUMBER) pConfig->iNumber = atoi(szLine + 1 + iOffset);
			else snprintf(pConfig->szText, MAX_TEXT, "%s", szLine + 1 + iOffset);
		}
	}
	fclose(pFile);
}

/* Writes the port table to the file. */
static jint save(void)
{
	int i, iId;
	FILE *pFile = fopen(g_szFile, "w");
	if (pFile == NULL) return CONFIG_ERR_ACCESS_DENY;
	for (i = 0; i < g_iCount; i++) {
		fprintf(pFile, "port %s\n", g_aPorts[i].szName);
		for (iId = 0; iId < MAX_IDS; iId++) {
			Config *pConfig = &g_aPorts[i].aConfig[iId];
			if (pConfig->iType == NUMBER) fprintf(pFile, "N %d %d\n", iId, pConfig->iNumber);
			else if (pConfig->iType == TEXT) fprintf(pFile, "S %d %s\n", iId, pConfig->szText);
		}
	}
	return (fclose(pFile) == 0) ? CONFIG_SUCCESS : CONFIG_ERR_ACCESS_DENY;
}

/* Loads the table and finds the port; -1 if it is not there. */
static int findPort(JNIEnv *env, jstring strPortName)
{
	int i;
	const char *szName;
	load();
	if (strPortName == NULL) return -1;
	szName = (*env)->GetStringUTFChars(env, strPortName, NULL);
	for (i = 0; i < g_iCount && strcmp(g_aPorts[i].szName, szName) != 0; i++);
	(*env)->ReleaseStringUTFChars(env, strPortName, szName);
	return (i < g_iCount) ? i : -1;
}

/* Finds the config of a port; sets *pResult to the error when there is none. */
static Config *findConfig(JNIEnv *env, jstring strPortName, jint nConfigName, jint *pResult)
{
	int iPort = findPort(env, strPortName);
	*pResult = CONFIG_SUCCESS;
	if (iPort < 0) *pResult = CONFIG_ERR_PARAM;
	else if (nConfigName < 0 || nConfigName >= MAX_IDS) *pResult = CONFIG_ERR_INVALID_CONTROLID;
	return (*pResult == CONFIG_SUCCESS) ? &g_aPorts[iPort].aConfig[nConfigName] : NULL;
}

/* Finds a config that is set and of this type; sets *pResult to the error when there is none. */
static Config *findSetConfig(JNIEnv *env, jstring strPortName, jint nConfigName, int iType, jint *pResult)
{
	Config *pConfig = findConfig(env, strPortName, nConfigName, pResult);
	if (pConfig != NULL && pConfig->iType == 0) *pResult = CONFIG_ERR_PORT_CONFIG_NOT_FOUND;
	else if (pConfig != NULL && pConfig->iType != iType) *pResult = CONFIG_ERR_PORT_CONFIG_INVALID;
	return (*pResult == CONFIG_SUCCESS) ? pConfig : NULL;
}

JNIEXPORT jint JNICALL Java_com_epson_pos_SetupPOS_port_PCSConfig_nativeInitializePortConfig
	(JNIEnv *env, jobject self, jbyteArray abyInstallLocation)
{
	char szDir[4000] = ".";
	jsize iLength = (abyInstallLocation == NULL) ? 0 : (*env)->GetArrayLength(env, abyInstallLocation);
	if (iLength > 0 && iLength < (jsize)sizeof(szDir)) {
		(*env)->GetByteArrayRegion(env, abyInstallLocation, 0, iLength, (jbyte *)szDir);
		szDir[iLength] = 0;
		if (szDir[0] == 0) strcpy(szDir, ".");
	}
	if (access(szDir, W_OK) != 0) return CONFIG_ERR_ACCESS_DENY;
	snprintf(g_szFile, sizeof(g_szFile), "%s/PCSConfig.ports", szDir);
	return CONFIG_SUCCESS;
}

JNIEXPORT jint JNICALL Java_com_epson_pos_SetupPOS_port_PCSConfig_nativeEnumPortName
	(JNIEnv *env, jobject self, jstring strServiceURL, jobjectArray astrPortNames)
{
	static jchar aChars[MAX_PORTS * 16];
	jsize iLength = 0;
	int i;
	const char *p;
	load();
	for (i = 0; i < g_iCount; i++) {
		for (p = g_aPorts[i].szName; *p; p++) aChars[iLength++] = (jchar)*p;
		aChars[iLength++] = 0;	/* names are separated by '\0' */
	}
	(*env)->SetObjectArrayElement(env, astrPortNames, 0, (*env)->NewString(env, aChars, iLength));
	return CONFIG_SUCCESS;
}

JNIEXPORT jint JNICALL Java_com_epson_pos_SetupPOS_port_PCSConfig_nativeAddPort
	(JNIEnv *env, jobject self, jstring strServiceURL, jobjectArray astrNewPortName)
{
	int iNumber, i;
	char szName[16];
	load();
	for (iNumber = 1; iNumber <= MAX_PORTS; iNumber++) {	/* the next free name */
		snprintf(szName, sizeof(szName), "ESDPRT%03d", iNumber);
		for (i = 0; i < g_iCount && strcmp(g_aPorts[i].szName, szName) != 0; i++);
		if (i == g_iCount) break;
	}
	if (iNumber > MAX_PORTS || g_iCount >= MAX_PORTS) return CONFIG_ERR_ADD_PORT;
	memset(&g_aPorts[g_iCount], 0, sizeof(Port));
	strcpy(g_aPorts[g_iCount++].szName, szName);
	if (save() != CONFIG_SUCCESS) return CONFIG_ERR_ADD_PORT;
	(*env)->SetObjectArrayElement(env, astrNewPortName, 0, (*env)->NewStringUTF(env, szName));
	return CONFIG_SUCCESS;
}

JNIEXPORT jint JNICALL Java_com_epson_pos_SetupPOS_port_PCSConfig_nativeDeletePort
	(JNIEnv *env, jobject self, jstring strServiceURL, jstring strPortName)
{
	int iPort = findPort(env, strPortName);
	if (iPort < 0) return CONFIG_ERR_PARAM;
	memmove(&g_aPorts[iPort], &g_aPorts[iPort + 1], (g_iCount - iPort - 1) * sizeof(Port));
	g_iCount--;
	return save();
}

JNIEXPORT jint JNICALL Java_com_epson_pos_SetupPOS_port_PCSConfig_nativeGetPortConfigNumber
	(JNIEnv *env, jobject self, jstring strServiceURL, jstring strPortName, jint nConfigName, jintArray anValue)
{
	jint nResult;
	Config *pConfig = findSetConfig(env, strPortName, nConfigName, NUMBER, &nResult);
	if (pConfig == NULL) return nResult;
	(*env)->SetIntArrayRegion(env, anValue, 0, 1, &pConfig->iNumber);
	return CONFIG_SUCCESS;
}

JNIEXPORT jint JNICALL Java_com_epson_pos_SetupPOS_port_PCSConfig_nativeGetPortConfigString
	(JNIEnv *env, jobject self, jstring strServiceURL, jstring strPortName, jint nConfigName, jobjectArray astrValue)
{
	jint nResult;
	Config *pConfig = findSetConfig(env, strPortName, nConfigName, TEXT, &nResult);
	if (pConfig == NULL) return nResult;
	(*env)->SetObjectArrayElement(env, astrValue, 0, (*env)->NewStringUTF(env, pConfig->szText));
	return CONFIG_SUCCESS;
}

JNIEXPORT jint JNICALL Java_com_epson_pos_SetupPOS_port_PCSConfig_nativeSetPortConfigNumber
	(JNIEnv *env, jobject self, jstring strServiceURL, jstring strPortName, jint nConfigName, jint nValue)
{
	jint nResult;
	Config *pConfig = findConfig(env, strPortName, nConfigName, &nResult);
	if (pConfig == NULL) return nResult;
	pConfig->iType = NUMBER;
	pConfig->iNumber = nValue;
	return save();
}

JNIEXPORT jint JNICALL Java_com_epson_pos_SetupPOS_port_PCSConfig_nativeSetPortConfigString
	(JNIEnv *env, jobject self, jstring strServiceURL, jstring strPortName, jint nConfigName, jstring strValue)
{
	jint nResult;
	const char *szValue;
	Config *pConfig = findConfig(env, strPortName, nConfigName, &nResult);
	if (pConfig == NULL) return nResult;
	if (strValue == NULL) return CONFIG_ERR_PARAM;
	szValue = (*env)->GetStringUTFChars(env, strValue, NULL);
	pConfig->iType = TEXT;
	snprintf(pConfig->szText, MAX_TEXT, "%s", szValue);
	pConfig->szText[strcspn(pConfig->szText, "\n")] = 0;
	(*env)->ReleaseStringUTFChars(env, strValue, szValue);
	return save();
}

JNIEXPORT jint JNICALL Java_com_epson_pos_SetupPOS_port_PCSConfig_nativeDeletePortConfig
	(JNIEnv *env, jobject self, jstring strServiceURL, jstring strPortName, jint nConfigName)
{
	jint nResult;
	Config *pConfig = findConfig(env, strPortName, nConfigName, &nResult);
	if (pConfig == NULL) return nResult;
	if (pConfig->iType == 0) return CONFIG_ERR_PORT_CONFIG_NOT_FOUND;
	pConfig->iType = 0;
	return save();
}
