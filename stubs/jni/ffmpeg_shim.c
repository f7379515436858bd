/*
 * Stand-in for the ffmpeg native library (libffmpeginvoke.so) that FFMpegAgent loads:
 * FFMpegNative.callFFMpeg(cmd, argc, argv) runs Debian's /usr/bin/ffmpeg with argv
 * (argv[0] is "ffmpeg"), waits for it and returns its exit code (-1 if it could not run).
 * The child's stdin is /dev/null and its stdout goes to stderr, so it cannot disturb the JVM's streams.
 */
#include <jni.h>
#include <spawn.h>
#include <stdlib.h>
#include <string.h>
#include <fcntl.h>
#include <sys/wait.h>

extern char **environ;

JNIEXPORT jint JNICALL Java_com_welmerex_sprite_sdk_photoselect_util_FFMpegNative_callFFMpeg(
		JNIEnv *env, jclass cls, jstring cmd, jint argc, jobjectArray argv)
{
	char **args = calloc(argc + 1, sizeof(char *));
	posix_spawn_file_actions_t fa;
	pid_t pid;
	int i, status, rc = -1;

	for (i = 0; i < argc; i++) {
		jstring s = (*env)->GetObjectArrayElement(env, argv, i);
		const char *c = (*env)->GetStringUTFChars(env, s, NULL);
		args[i] = strdup(c);
		(*env)->ReleaseStringUTFChars(env, s, c);
	}
	posix_spawn_file_actions_init(&fa);
	posix_spawn_file_actions_addopen(&fa, 0, "/dev/null", O_RDONLY, 0);
	posix_spawn_file_actions_adddup2(&fa, 2, 1);
	if (posix_spawn(&pid, "/usr/bin/ffmpeg", &fa, NULL, args, environ) == 0
			&& waitpid(pid, &status, 0) == pid && WIFEXITED(status))
		rc = WEXITSTATUS(status);
	posix_spawn_file_actions_destroy(&fa);
	for (i = 0; i < argc; i++)
		free(args[i]);
	free(args);
	return rc;
}
