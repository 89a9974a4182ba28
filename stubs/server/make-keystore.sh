#!/bin/sh
# Made once: the stand-in server's self-signed certificate (key store for its HTTPS port and the
# JVM's trust store). Run from the project root; keep the names in step with stubs/hosts.
keytool -genkeypair -keystore stubs/standin.jks -storetype JKS -storepass changeit -keypass changeit \
  -alias standin -keyalg RSA -keysize 2048 -validity 36500 -dname "CN=servidor.example, O=Stand-in" \
  -ext "SAN=dns:localhost,dns:servidor.example,dns:tarefas.servidor.example,dns:homologacao.servidor.example,dns:testesuperquina.servidor.example,dns:apuracao.servidor.example,dns:banca.servidor.example,dns:api.servidor.example,dns:pagamentos-teste.example,dns:homologacao.pagamentos.example,ip:127.0.0.1"
