-- The example's own table; PHONE holds SM4 hex written by SqlEncryptInterceptor (@EncryptColumn).
CREATE TABLE IF NOT EXISTS EXAMPLE_READER (ID NUMBER(19) PRIMARY KEY, READER_NAME VARCHAR2(100), PHONE VARCHAR2(200));
